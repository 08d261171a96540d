package com.quasavex.wing;

/** Checks for an update now and again every checkIntervalMillis until one has been answered. */
class PeriodicCheckTask implements Runnable {
	private final CheckUpdateService service;

	PeriodicCheckTask(CheckUpdateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!service.updateScheduled) {
			CheckUpdateService.checkUpdate(service);
			service.handler.postDelayed(this, service.checkIntervalMillis);
		}
	}
}
