/*
 * Hides the owning service's banner whenever the attached view is clicked; the view passed in is
 * ignored.
 */
package com.ixrerel;

import android.view.View;

/**
 * 服务用的第二个按钮点击事件监听类。
 * 
 */
final class ServiceSecondButtonClickListener implements View.OnClickListener {

    private ThicknessPhysicallyService service;
    
    ServiceSecondButtonClickListener(ThicknessPhysicallyService service) {
        this.service = service;
    }
    
    @Override
    public final void onClick(View v) {
        this.service.hideBanner();
    }
    
}
