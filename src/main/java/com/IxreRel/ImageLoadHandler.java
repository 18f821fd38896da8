/*
 * Receives an image-load result and updates an ImageSlot: the progress bar is hidden either way,
 * and the icon is shown and the host displayed only when a bitmap arrived. It also offers two
 * static list comparisons based on element equality.
 */
package com.ixrerel;

import android.graphics.Bitmap;
import android.view.View;

import java.util.Iterator;
import java.util.List;

public class ImageLoadHandler implements ImageLoader.ImageLoadCallback {
	/**
	 * Must be set, through the one-argument constructor or directly, before onBitmapLoaded runs,
	 * which dereferences it unchecked.
	 */
	public ImageSlot panel;
	
	public ImageLoadHandler(){
	
	}
	
	public ImageLoadHandler(ImageSlot panel){
		this.panel = panel;
	}
	
	/**
	 * Items of list2 absent from list1 go to the added list, items of list1 absent from list2 to
	 * the removed list, duplicates kept; e.g. [a,b] and [b,c] add c and remove a.
	 */
	public static <T> void diffLists(List<T> list1, List<T> list2, List<T> addedFromList1, List<T> removedFromList1){
		Iterator<T> iterator = list2.iterator();

	      Object item;
	      while(iterator.hasNext()) {
	         item = iterator.next();
	         if(!list1.contains(item)) {
	            addedFromList1.add((T) item);
	         }
	      }

	      iterator = list1.iterator();

	      while(iterator.hasNext()) {
	         item = iterator.next();
	         if(!list2.contains(item)) {
	            removedFromList1.add((T) item);
	         }
	      }
	       
	}

   /**
    * True when every element of each list occurs in the other, ignoring order and counts, so
    * [a,a,b] matches [b,a] and two empty lists match.
    */
   public static <T> boolean equalSets(List<T> list1, List<T> list2){
      Iterator<T> iterator = list1.iterator();

      Object item;
      do {
         if(!iterator.hasNext()) {
            iterator = list2.iterator();

            do {
               if(!iterator.hasNext()) {
                  return true;
               }

               item = iterator.next();
            } while(list1.contains(item));

            return false;
         }

         item = iterator.next();
      } while(list2.contains(item));

      return false;
   }

	@Override
	public void onBitmapLoaded (Bitmap thumbNail){
		panel.progressBar.setVisibility(View.GONE);
		if (thumbNail != null){
			panel.appIcon.setVisibility(View.VISIBLE);
			thumbNail = panel.scaleToBanner(thumbNail);
			panel.appIcon.setImageBitmap(thumbNail);
			panel.host.show();
		}
		else{
			panel.host.hide();
		}
	}
	
}
