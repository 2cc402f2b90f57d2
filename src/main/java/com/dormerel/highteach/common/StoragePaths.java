/*
 * Lists the storage volume paths that are currently mounted, calling StorageManager's
 * getVolumePaths and getVolumeState through reflection. Any failure is printed, and the paths
 * gathered so far are still returned, so the list may be empty.
 */
package com.dormerel.highteach.common;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

public final class StoragePaths
{
	public static List getMountedVolumePaths(Activity activity)
	  {
		
	    StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
	    List<String> mListPaths = new ArrayList<String>();
	    
	    try 
	    {
	      //通过getVolumePaths拿到所有挂载路径
	      String[] volumePaths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
	      for(int i = 0; i< volumePaths.length; i++)
	      {
	        String path = volumePaths[i];
	        //检查路径挂载状态
	        String state = (String) sm.getClass().getMethod("getVolumeState", String.class).invoke(sm,path);
	        
	        // A volume mounted read-only reports a different state, so it is left out.
	        if(state.equals(Environment.MEDIA_MOUNTED))
	        {
	           mListPaths.add(volumePaths[i]);
	        }
	        
	      }
	      
	    } catch (Exception e) 
	    {
	      e.printStackTrace();
	    }
	    return mListPaths;
	  }
}
