/*
 * Polls for upgrade information in an endless loop, running the module and app upgrades whenever
 * UpgradeInfo reports them, then sleeping five minutes.
 */
package com.jd.wxsq.app.task;

import com.jd.wxsq.app.upgrade.UpgradeInfo;

public class UpgradeTask implements Runnable {
	ModuleUpgradeTask moduleUpgradeTask = null;
	AppUpgradeTask appUpgradeTask = null;

	public UpgradeTask() {
		moduleUpgradeTask = new ModuleUpgradeTask();
		appUpgradeTask = new AppUpgradeTask();
	}

	@Override
	public void run() {
		while (true) {
			UpgradeInfo instance = UpgradeInfo.getInstance();
			instance.getUpgradeInfo();
			if (instance.moduleList != null) {
				moduleUpgradeTask.run();
			}
			if (instance.apkInfo != null) {
				appUpgradeTask.run();
			}

			try {
				// 每5分钟获取一次服务器中最新信息。5分钟等待，毫秒为单位
				Thread.sleep(5 * 60 * 1000, 0); 
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the loop and the task.
				break;
			}
		}// while(true)
	}
}
