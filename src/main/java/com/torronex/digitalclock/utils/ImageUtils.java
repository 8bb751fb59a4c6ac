/*
 * Keeps app-wide static collections of LocationVO entries, Boolean flags and integer-valued maps,
 * grouped into one set with first and second slots and another with first to fourth slots,
 * alongside two bitmap helpers. The helpers never touch the collections, and every class that uses
 * a field shares the same mutable instance. getBitmapForImageAtURL downloads and decodes an image.
 * getScaledAndRotatedBitmap builds a new bitmap from an existing one through a Matrix.
 */
package com.torronex.digitalclock.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.torronex.digitalclock.models.LocationVO;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ImageUtils {
    /**
     * Because the field is static, one instance lives for the whole process, and LinkedHashMap
     * keeps its keys in insertion order for anyone who iterates it.
     */
    public static LinkedHashMap<Integer, Boolean> total_is_maps = new LinkedHashMap<Integer, Boolean>();
    public static LinkedHashMap<Integer, LocationVO> temp_locVO_maps = new LinkedHashMap<Integer, LocationVO>();
    public static LinkedList<LocationVO> list_change_loc = new LinkedList<LocationVO>();
    public static boolean first_position = true;
    
    public static LinkedHashMap<Integer, Boolean> total_is_maps_2 = new LinkedHashMap<Integer, Boolean>();
    /**
     * The keys are themselves LinkedHashMaps, whose hashCode and equals follow their current
     * contents. A key map changed after put can no longer be found by get or containsKey, and two
     * key maps with equal contents collapse into one entry.
     */
    public static LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> total_map_1 = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
    public static LinkedList<LocationVO> temp_first_list_change_loc = new LinkedList<LocationVO>();
    public static LinkedList<LocationVO> temp_second_list_change_loc = new LinkedList<LocationVO>();    
    public static LinkedHashMap<Integer, Boolean> pinned_first_maps_2 = new LinkedHashMap<Integer, Boolean>();
    public static LinkedHashMap<Integer, Boolean> pinned_second_maps_2 = new LinkedHashMap<Integer, Boolean>();
    public static LinkedHashMap<Integer, LocationVO> pinned_locVO_maps0 = new LinkedHashMap<Integer, LocationVO>();
    public static LinkedHashMap<Integer, LocationVO> pinned_locVO_maps1 = new LinkedHashMap<Integer, LocationVO>();
    
    //// 4 city
    public static LinkedList<LocationVO> list_change_loc_4 = new LinkedList<LocationVO>();
    public static boolean rotation_position_4 = true;
    
    public static LinkedList<LocationVO> temp4_first_list_change_loc = new LinkedList<LocationVO>();
    public static LinkedList<LocationVO> temp4_second_list_change_loc = new LinkedList<LocationVO>();    
    public static LinkedList<LocationVO> temp4_third_list_change_loc = new LinkedList<LocationVO>();    
    public static LinkedList<LocationVO> temp4_fourth_list_change_loc = new LinkedList<LocationVO>();    
    public static LinkedHashMap<Integer, Boolean> pinned_first_maps_4 = new LinkedHashMap<Integer, Boolean>();
    public static LinkedHashMap<Integer, Boolean> pinned_second_maps_4 = new LinkedHashMap<Integer, Boolean>();
    public static LinkedHashMap<Integer, Boolean> pinned_third_maps_4 = new LinkedHashMap<Integer, Boolean>();
    public static LinkedHashMap<Integer, Boolean> pinned_fourth_maps_4 = new LinkedHashMap<Integer, Boolean>();
    public static LinkedHashMap<Integer, LocationVO> pinned_locVO4_maps1 = new LinkedHashMap<Integer, LocationVO>();
    public static LinkedHashMap<Integer, LocationVO> pinned_locVO4_maps2 = new LinkedHashMap<Integer, LocationVO>();
    public static LinkedHashMap<Integer, LocationVO> pinned_locVO4_maps3 = new LinkedHashMap<Integer, LocationVO>();
    public static LinkedHashMap<Integer, LocationVO> pinned_locVO4_maps4 = new LinkedHashMap<Integer, LocationVO>();
    
    public static LinkedHashMap<Integer, Boolean> total_is_maps_4 = new LinkedHashMap<Integer, Boolean>();
    
    /**
     * The keying rule of total_map_1 applies here too: a key map must not change while it sits in
     * this map.
     */
    public static LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> total_map_4 = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();

    
    /**
     * Returns null when anything throws, such as a malformed URL, a URL whose connection is not an
     * HttpURLConnection, or an I/O failure. BitmapFactory.decodeStream also yields null when the
     * bytes are not a decodable image. The call blocks on the network, so it belongs off the UI
     * thread.
     */
    public static Bitmap getBitmapForImageAtURL(String fileUrl){
        Bitmap bmImg = null;
           try
             {
                 URL myFileUrl = new URL (fileUrl);
                 HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
                 conn.setDoInput(true);
                 conn.connect();
                 InputStream is = conn.getInputStream();
                     bmImg = BitmapFactory.decodeStream(new SanInputStream(is));                 
                     conn.disconnect();
             } 
             catch(Exception e)
             {
              // Only the exception's class name is logged, and the caller learns of the failure
              // only from the null return.
              Log.e("world clock", "Image to Bitmap Error " + e.getClass().getName() ); 
             }
           return bmImg;
    }
    
    /**
     * Rotation is applied first and scaling second, both about the origin, and createBitmap sizes
     * the result to the transformed bounds. For a 100x50 source with rotation 90 and scale (2, 1),
     * rotating gives 50x100 and doubling x gives 100x100. In the reverse order it would be 200x50,
     * then 50x200.
     */
    public static Bitmap getScaledAndRotatedBitmap(Bitmap src, float scaleX,  float scaleY , float rotation)
    {
      
      Matrix m = new Matrix();
      m.postRotate(rotation);
      m.postScale(scaleX, scaleY);
      // With the filter flag false, pixels are sampled without smoothing, so scaled or angled
      // edges can look jagged.
      Bitmap newBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);

      return newBitmap;
    }
    
}
