/*
 * Provides static deep-equality helpers for org.json values, plus an image-load callback that
 * places a loaded bitmap into an ImageLayer's ImageView. The equality helpers recurse through one
 * another: arrays compare element by element in order, and objects compare their key sets in both
 * directions. onBitmapLoaded fits an oversized bitmap to the screen width, applies the scale
 * factor, then sizes and shows the host; a null bitmap hides the host instead.
 */
package com.ixrerel;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BitmapViewCallback implements ImageLoader.ImageLoadCallback {  
  /**
   * Must be set before onBitmapLoaded runs; the no-argument constructor leaves it null.
   */
  public ImageLayer imageLayer;
  /**
   * Applied to both axes of the ImageView, and only on API 11 and later.
   */
  public float scale;
  
  private static boolean jsonEquals(Object value1, Object value2) {
    if (value1 == null && value2 == null) {
      return true;
    }
    if (value1 == null || value2 == null) {
      return false;
    }
    if (value1 == JSONObject.NULL && value2 == JSONObject.NULL) {
      return true;
    }
    if (value1 instanceof JSONArray && value2 instanceof JSONArray) {
      return jsonArraysEqual((JSONArray) value1, (JSONArray) value2);
    } else if ((value1 instanceof JSONObject) && (value2 instanceof JSONObject)) {
      return jsonObjectsEqual((JSONObject) value1, (JSONObject) value2);
    } else {
      return value1.equals(value2);
    }
  }

  /**
   * Order matters: [1,2] and [2,1] are unequal because elements are compared index by index.
   */
  public static boolean jsonArraysEqual(JSONArray array1, JSONArray array2) {
    if (array1 == null && array2 == null) {
      return true;
    }
    if (array1 == null || array2 == null) {
      return false;
    }
    if (array1.length() != array2.length()) {
      return false;
    }
    for (int index = 0; index < array1.length(); index++) {
      try {
        Object array1Value = array1.get(index);
        Object array2Value = array2.get(index);
        if (!jsonEquals(array1Value, array2Value)) {
          return false;
        }
      } catch (JSONException e) {
        // A read failure is logged and counted as inequality.
        ErrorLogger.log(e);
        return false;
      }
    }
    return true;    
  }

  /**
   * Each key of either object is looked up in the other; opt yields null for a missing key, which
   * jsonEquals treats as unequal. For example, {"a":1} and {"a":1,"b":2} pass the first loop but
   * fail the second on "b".
   */
  public static boolean jsonObjectsEqual(JSONObject value1, JSONObject value2) {
    if (value1 == null && value2 == null) {
      return true;
    }
    if (value1 == null || value2 == null) {
      return false;
    }
    if (value1 == JSONObject.NULL && value2 == JSONObject.NULL) {
      return true;
    }
    try {
      // names() returns null for an object without mappings
      JSONArray value1Names = value1.names();
      for (int index = 0; value1Names != null && index < value1Names.length(); index++) {
        String name = value1Names.getString(index);
        Object value1Value = value1.get(name);
        Object value2Value = value2.opt(name);
        if (!jsonEquals(value1Value, value2Value)) {
          return false;
        }
      }
      JSONArray value2Names = value2.names();
      for (int index = 0; value2Names != null && index < value2Names.length(); index++) {
        String name = value2Names.getString(index);
        Object value2Value = value2.get(name);
        Object value1Value = value1.opt(name);
        if (!jsonEquals(value2Value, value1Value)) {
          return false;
        }
      }
    } catch (JSONException e) {
      ErrorLogger.log(e);
      return false;
    }
    return true;
  }
  
  public BitmapViewCallback() {
    
  }
  
  public BitmapViewCallback(ImageLayer imageLayer, float scale) {
    this.imageLayer = imageLayer;
    this.scale = scale;
  }
    
  @Override
  public void onBitmapLoaded(Bitmap bitmap) {            
    if (bitmap != null) {
      this.imageLayer.imageView.setImageBitmap(bitmap);
      int screenWidth = DeviceUtils.getScreenWidth(this.imageLayer.host.getContext());
      // Wider than the screen: the view is fixed to screen width and the height keeps the aspect
      // ratio. For example, a 2160x1000 bitmap on a 1080-wide screen gives 1080/2160*1000 = 500.
      if (bitmap.getWidth() > screenWidth) {
        this.imageLayer.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams layoutParams = this.imageLayer.imageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (((float) screenWidth / bitmap.getWidth()) * bitmap.getHeight());
        imageLayer.imageView.setLayoutParams(layoutParams);
      } else {
        // The bitmap fits, so the view wraps its content at natural size.
        this.imageLayer.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams = this.imageLayer.imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.imageLayer.imageView.setLayoutParams(layoutParams);
      }
      // setScaleX/Y need API 11.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        this.imageLayer.imageView.setScaleX(scale);
        this.imageLayer.imageView.setScaleY(scale);    
      }
      // The host is given the bitmap's own size, not the fitted layout size.
      this.imageLayer.host.setSize(bitmap.getWidth(), bitmap.getHeight());
      this.imageLayer.host.show();      
    } else {
      this.imageLayer.host.hide();    
    }
    
  }
}
