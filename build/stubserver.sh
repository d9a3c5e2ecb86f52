#!/bin/sh
# Build step for the replacement server (stubs/server), called from pom.xml in generate-test-resources
# and run from the project root. Nothing in the app's code is changed; these files let settings alone
# point the app at the server:
#   target/generated-test-resources/stubserver/server.p12  key pair of the server's TLS endpoint, its
#       certificate naming the app's hosts (made once per clone); StubServer.routeJvm() also uses it
#       as javax.net.ssl.trustStore.
#   target/stubserver/hosts  jdk.net.hosts.file for the test JVM (surefire argLine): the hosts that
#       the app resolves itself (ResolveDnsAsyncTask) map to this machine, so no DNS is needed.
set -e
keys=target/generated-test-resources/stubserver/server.p12
mkdir -p target/generated-test-resources/stubserver target/stubserver
san="*.example,*.shop.example,*.mall.example,*.store.example,*.circle.example,*.app.example,*.cdn.example"
san="$san,*.cdn-shop.example,*.shop-cdn.example,*.images.example,*.img-cdn.example,*.imgcdn.example"
san="$san,*.shop-images.example,*.shop-img.example,*.shopimg.example,*.shopdata.example,*.stock.example"
san="$san,*.vendor.example,*.m.vendor.example,*.m.vendor-test.example,*.jd.com,*.search.jd.com"
san="$san,*.360buyimg.com,*.3.cn,qlogo.cn,*.qlogo.cn,qq.com,*.qq.com,*.weibo.com"
if [ ! -f "$keys" ]; then
	keytool -genkeypair -keystore "$keys" -storetype PKCS12 -storepass stubserver -keypass stubserver \
		-alias stubserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver \
		-ext "SAN=dns:$(echo "$san" | sed 's/,/,dns:/g')"
fi
# the host list of frameworks/network/ResolveDnsAsyncTask (and jztool's copy)
echo "127.0.0.1 localhost $(uname -n) wq.shop.example dd-search.shop.example wqs.shop.example wq.img-cdn.example" \
	"img10.img-cdn.example storage.shop.example wx.qlogo.cn q.qlogo.cn" > target/stubserver/hosts
