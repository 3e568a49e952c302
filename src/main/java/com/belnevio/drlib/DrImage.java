/*
 * Holds one decoded bitmap, loaded either from an app resource or from a file under a base folder,
 * and reports its size. init passes these sizes on to native code.
 */
package com.belnevio.drlib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DrImage {
    Bitmap image;
    
    public DrImage(Resources res, int id) 
    {
        image = BitmapFactory.decodeResource(res,id);
    }
    
    public DrImage(String baseUrl, String url) 
    {
        image = BitmapFactory.decodeFile(baseUrl + "/" + url);
    }
    
    public int getWidth() 
    {
        return image.getWidth();
    }
    
    public int getHeight() 
    {
        return image.getHeight();
    }
}
