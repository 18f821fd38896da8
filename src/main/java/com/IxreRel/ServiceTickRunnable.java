/*
 * When posted or run, asks the owning service to resize its banner.
 */
package com.ixrerel;

final class ServiceTickRunnable implements Runnable {

    private ThicknessPhysicallyService service;
    
    ServiceTickRunnable(ThicknessPhysicallyService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.resizeBanner();
    }
    
}
