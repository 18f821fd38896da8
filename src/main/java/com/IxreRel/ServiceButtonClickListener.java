/*
 * Forwards every click on its view to the service's handleButtonClick, whichever view fired it.
 */
package com.ixrerel;

import android.view.View;

final class ServiceButtonClickListener implements View.OnClickListener {

    private ThicknessPhysicallyService service;
    
    ServiceButtonClickListener(ThicknessPhysicallyService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        this.service.handleButtonClick();
    }
    
}
