-- itemaddress.db, the address database the server hands out (ProvinceTask), is made from this file:
--   rm -f itemaddress.db && sqlite3 itemaddress.db < itemaddress.sql
-- Same tables as jzdal/dao/ItemAddDao.DBHelper (version 1); the provinces are the ones its
-- InsertProvince writes, cities and districts a few sample rows.
PRAGMA page_size = 1024;
PRAGMA user_version = 1;
CREATE TABLE item_province(_id INTEGER PRIMARY KEY AUTOINCREMENT,pid varchar(255),value varchar(255));
CREATE TABLE item_city(_id INTEGER PRIMARY KEY AUTOINCREMENT,cid varchar(255),pid varchar(255),value varchar(255));
CREATE TABLE item_district(_id INTEGER PRIMARY KEY AUTOINCREMENT,did varchar(255),cid varchar(255),value varchar(255));
INSERT INTO item_province(pid, value) VALUES ('1','北京'),('2','上海'),('3','天津'),('4','重庆'),('5','河北'),
('6','山西'),('7','河南'),('8','辽宁'),('9','吉林'),('10','黑龙江'),('11','内蒙古'),('12','江苏'),('13','山东'),
('14','安徽'),('15','浙江'),('16','福建'),('17','湖北'),('18','湖南'),('19','广东'),('20','广西'),('21','江西'),
('22','四川'),('23','海南'),('24','贵州'),('25','云南'),('26','西藏'),('27','陕西'),('28','甘肃'),('29','青海'),
('30','宁夏'),('31','新疆'),('32','台湾'),('52993','港澳'),('84','钓鱼岛');
INSERT INTO item_city(cid, pid, value) VALUES ('101','1','北京市'),('201','2','上海市'),('1901','19','广州市'),
('1902','19','深圳市'),('1501','15','杭州市');
INSERT INTO item_district(did, cid, value) VALUES ('10101','101','东城区'),('10102','101','朝阳区'),
('10103','101','海淀区'),('20101','201','浦东新区'),('20102','201','徐汇区'),('190101','1901','天河区'),
('190201','1902','南山区'),('150101','1501','西湖区');
