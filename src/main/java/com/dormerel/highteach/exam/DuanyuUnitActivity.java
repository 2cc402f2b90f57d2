/*
 * Lists the key-phrase units of one term and downloads each unit's audio file to local storage,
 * asking the user first through dialogs and reporting progress. startDownload hands the work to a
 * DuanyuDownloadTask on a new thread. downloadUnit fetches one unit through downloadFile, which
 * resumes through resumeDownload when a partial file exists, and each chunk read posts the running
 * byte total to handler. The counters downloadedBytes, completedCount and failedCount are shared
 * between that thread and the prompts. A unit counts as downloaded once its local file is at least
 * its listed size in unitSizes. That check, together with points and exam count in preferences,
 * decides whether the download-all button shows.
 */
package com.dormerel.highteach.exam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.CommonDialog;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.common.DownloadProgressDialog;
import com.dormerel.loader.DownloadCallback;
import com.dormerel.loader.PointsManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DuanyuUnitActivity extends BaseActivity implements DownloadCallback
{
	int termIndex;
	String[] unitTitles;
	public int[] duanyuCounts;
	private ListView unitListView;
	
	int savedUnit;

	private boolean firstResume=true;

	int totalBytes;
	int selectTextColor;
	private boolean darkMode;
	
	DownloadProgressDialog downloadDialog;
	/**
	 * Running byte total for the current download. The download thread and showDownloadPrompt
	 * write it; progress messages and showResumePrompt read it.
	 */
	int downloadedBytes;
	int completedCount;
	int failedCount;
	int retryCount;
	private DuanyuUnitAdapter adapter;
	private Button downloadAllButton;
	Handler handler=new DuanyuUnitHandler(this);
	/**
	 * Expected byte size of each unit's file, one row per term. The single row covers the nine
	 * units of term 0, and isUnitDownloaded and the prompts compare local file lengths against it.
	 */
	int[][] unitSizes=
	{
		{
			4101082,4764323,4091826,4248621,4434971,4005924,4083885,4165388,5321462,
		} 
	};
	
	@Override
	public final void onPointsResult(int points)
	{
		
	}

	@Override
	public final void onPointsFailed()
	{
		
	}
	
	Drawable dividerDrawable=null;
	
	/**
	 * With wholeTerm set, the percent is taken against totalBytes; otherwise it is taken against
	 * this unit's entry in unitSizes.
	 */
	void showResumePrompt(int unitIndex,boolean wholeTerm)
	{
		new DuanyuUnitDownloadDialog(this,this,unitIndex,wholeTerm).showCommonAligned(wholeTerm
				?"已下载（"+AppUtils.percent(downloadedBytes,totalBytes)+"），部分文件下载中断，点击下方按钮，可以继续下载。"
				:"已下载（"+AppUtils.percent(downloadedBytes,unitSizes[termIndex][unitIndex])+"），部分文件下载中断，点击下方按钮，可以继续下载。",
				"继续下载","取消",false);
	}
	
	/**
	 * Returns true only after a complete transfer of at least 10000 bytes. An existing file is
	 * resumed unless overwrite is set, in which case it is deleted and fetched again from the
	 * start.
	 */
	private boolean downloadFile(String urlStr,String destFile,boolean overwrite)
	{
		boolean result=false;
		BufferedInputStream bis=null;
		BufferedOutputStream bos=null;
		
		File file=new File(destFile);
		
		if(file.exists())
		{
			if(!overwrite)
			{
				return resumeDownload(urlStr,destFile);
			}
			
			file.delete();
		}
		
		result=true;
		
		try 
		{
			URL url = new URL(urlStr);
			URLConnection urlcon = url.openConnection();
			urlcon.setConnectTimeout(20000);
            urlcon.setReadTimeout(40000);
			
			InputStream is = urlcon.getInputStream();
			bis=new BufferedInputStream(is);
			bos=new BufferedOutputStream(new FileOutputStream(file,false));
			int read = 0;
			byte[] buffer=new byte[102400];
			
			while ((read = bis.read(buffer,0,buffer.length)) != -1)
			{
				bos.write(buffer,0,read);
				// The total is not reset here, so across a whole-term download it keeps growing
				// over every file.
				downloadedBytes+=read;
				
				Message msg=new Message();
				msg.obj = downloadedBytes;
				msg.what=2;
				handler.sendMessage(msg);
			}
			
			bos.flush();
			
			// a file this small is not a valid download
			if(file.length()<10000)
			{
				// Removing the file makes the next attempt start fresh instead of resuming it.
				file.delete();
				
				result=false;
			}
			
			// This counter also grows when the file was just rejected as too small.
			this.completedCount++;
			
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(bis!=null)
			{
				try 
				{
					bis.close();
				} 
				catch (IOException e)
				{
				}
			}
			
			if(bos!=null)
			{
				try
				{
					bos.close();
				} 
				catch (IOException e)
				{
				}
			}
		}
		
		// Reached only when the transfer threw. Any partly written file is left in place, so a
		// later call without overwrite resumes it.
		result=false;
		
		return result;
	}
	
	/**
	 * The .pep name is checked first and the .mp3 name only when it is missing, so the two lengths
	 * are never added together. Returns 0 when neither file exists.
	 */
	private int getDownloadedSize(int theme,int unit)
	{
		int downloaded=0;
		
		String localfile=Constants.currentPath+"/duanyu"+AppUtils.getUdidPrefix(context,prefs)+theme+"_"+unit+".pep";
		
		File file=new File(localfile);
		
		if(file.exists())
		{
			downloaded+=file.length();
		}
		else
		{
			localfile=Constants.currentPath+"/duanyu"+AppUtils.getUdidPrefix(context,prefs)+theme+"_"+unit+".mp3";
			
			file=new File(localfile);
			
			if(file.exists())
			{
				downloaded+=file.length();
			}
		}
		
		return downloaded;
	}
	
	/**
	 * Appends to the local file from its current length. Any exception, a FileNotFoundException
	 * (not found on the server) included, counts as failure.
	 */
	private boolean resumeDownload(String strUrl,String fileName)
	{
		boolean result=true;
		
		HttpURLConnection httpCon = null;

		try 
		{
			File file = new File(fileName);
			
			if (!file.exists()) 
			{
				file.createNewFile();
			}

			RandomAccessFile raf = new RandomAccessFile(new File(fileName),"rw");
			long size = raf.length();
			// Writing starts at the current length, so new bytes are appended.
			raf.seek(size);

			URL url = new URL(strUrl);
			httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setConnectTimeout(20000);
            httpCon.setReadTimeout(40000);
            httpCon.setRequestProperty("User-Agent", "NetFox");  
            // Asks for the bytes from the local length onward. For example, 1,000,000 local bytes
            // sends "bytes=1000000-", and a 206 reply carries only the rest.
            httpCon.setRequestProperty("RANGE", "bytes=" + size + "-");
			
			final int bufferSize = 100*1024;
			byte[] buffer = new byte[bufferSize];
			InputStream in = httpCon.getInputStream();
			if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
				// Clears the file and takes the bytes counted earlier back out of downloadedBytes,
				// so the full body is not counted twice.
				raf.setLength(0);
				downloadedBytes -= size;
			}

			// This comes down to a content length of 0, or -1 when unknown; in that case the
			// method returns true without reading anything.
			if (size >= httpCon.getContentLength()+ size) 
			{
				return result;
			}

			int len = 0;
			
			while ((len = in.read(buffer)) != -1) 
			{
				raf.write(buffer, 0, len);
				
				downloadedBytes+=len;
				
				Message msg=new Message();
				msg.obj = downloadedBytes;
				msg.what=2;
				handler.sendMessage(msg);
			}
			
			in.close();
			raf.close();
			
			this.completedCount++;
			
			return true;
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			
			return false;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			
			return false;
		} 
		finally 
		{
			if (httpCon != null)
			{
				httpCon.disconnect();
			}
		}
	}
	
	/**
	 * Runs the download task on a new thread. Progress returns through handler.
	 */
	public final void startDownload(int unitIndex,int termIndex,boolean wholeTerm,boolean overwrite)
	{
		new Thread(new DuanyuDownloadTask(this,unitIndex,termIndex,wholeTerm,overwrite)).start();
	}
	
	/**
	 * First checks the network and about 8 MB of free space, then asks for confirmation. With
	 * overwrite it shows a plain re-download prompt; otherwise it shows a size message based on
	 * any partial .pep file, plus a Wi-Fi or mobile-data note.
	 */
	public final void showDownloadPrompt(int unitIndex,boolean overwrite)
	{
		if(!isNetworkAvailable())
		{
			showToast("网络连接失败");
			return;
		}

		int neededMb = 8;

		if(!AppUtils.hasEnoughSpace(neededMb))
		{
			showToast("存储空间不足");
			return;
		}

		CommonDialog dlg=new DuanyuUnitRetryDialog(this,this.context,overwrite,unitIndex);
		
		if(overwrite)
		{
			dlg.showCommonAligned("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?","重新下载","取消",false);
		}
		else
		{
			String smallfile=Constants.currentPath+"/duanyu"+AppUtils.getUdidPrefix(context,prefs)+termIndex+"_"+unitIndex+".pep";
			
			File file=new File(smallfile);
			
			String message="";
			
			if(file.exists())
			{
				// Also seeds downloadedBytes, so progress continues from the partial length. For
				// example, a 1,000,000-byte partial of unit 0 (4101082 bytes) reports
				// formatSize(3101082) as the amount remaining.
				downloadedBytes=(int)file.length();
				message="你已下载该单元的部分文件（"+AppUtils.percent(downloadedBytes,unitSizes[termIndex][unitIndex])+"）"
				+"，剩余文件总大小为："+formatSize(unitSizes[termIndex][unitIndex]-downloadedBytes);
			}
			else
			{
				message="本单元的短语列表、配音等文件总大小为："
						+formatSize(unitSizes[termIndex][unitIndex]);

				downloadedBytes=0;
			}

			if (isWifiConnected())
			{
				message += " ，当前为wifi网络，可放心下载。";
			}
			else
			{
				message += " ，请留意您的手机流量。";
			}

			dlg.showCommonAligned(message,"下载","取消",false);
		}
	}

	public final boolean isUnitDownloaded(int theme,int unit)
	{
		return getDownloadedSize(theme,unit)>=unitSizes[theme][unit];
	}
	
	/**
	 * Fetches unitN.mp3 from the term's folder on the server into a local .pep name that carries
	 * the device prefix. On failure it adds to failedCount and calls AppUtils.switchServer before
	 * returning false.
	 */
	public final boolean downloadUnit(int theme,int unitSection,boolean overwrite)
	{
		boolean result=false;
		
		String strPath=Constants.serverUrl+"/englishhighteach/duanyu_term"+theme;
		result=downloadFile(strPath+"/unit"+unitSection+".mp3",
				Constants.currentPath+"/duanyu"+AppUtils.getUdidPrefix(context,this.prefs)+theme+"_"+unitSection+".pep",overwrite);

		if (!result)
		{
			failedCount++;
			AppUtils.switchServer(this);
		}
		
		return result;
	}

	/**
	 * Treats a term's unit raw ids as consecutive after its first id; the array has an entry for
	 * term 0 only.
	 */
	public final int getUnitRawId(int unit)
	{
		int[] raw=new int[] {R.raw.duanyu00_00};
		
		return raw[termIndex]+unit;
	}
	
	/**
	 * Closes the progress dialog and redraws the list; any exception here is ignored.
	 */
	public final void refreshAdapter()
	{
		try
		{
			if (downloadDialog!=null)
			{
				downloadDialog.dismiss();
			}
			
			adapter.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Example: 0 points and examcount 3 hide the button at once. With examcount 6, the loop stops
	 * at the first missing unit, and the button shows unless every unit of the term passes
	 * isUnitDownloaded.
	 */
	public final void updateDownloadButton()
	{
		if (getMyPoints()<=0 && prefs.getInt("examcount",0)<=5)
		{
			downloadAllButton.setVisibility(View.GONE);
			
			return;
		}
		
		int i=0;
		
		boolean allDownloaded=true;
		
		while(i<duanyuCounts[termIndex])
		{
			if(!this.isUnitDownloaded(termIndex,i))
			{
				allDownloaded=false;
				break;
			}
			
			i++;
		}
		
		if(allDownloaded)
		{
			downloadAllButton.setVisibility(View.GONE);
		}
		else
		{
			downloadAllButton.setVisibility(View.VISIBLE);
			
			downloadAllButton.setOnClickListener(new DuanyuDownloadClickListener(this));
		}
	}
	
	/**
	 * Spends 5 points through PointsManager and mirrors the cost in the local "mypoints" value,
	 * floored at 0, so 3 points become 0. examcount and the shared counter each grow by one.
	 */
	public final void recordExam()
	{
		HomeGroupActivity.sharedIndex++;
		AppUtils.writeCounter(HomeGroupActivity.sharedIndex);
		
		int examCount=prefs.getInt("examcount",0);
		examCount=examCount+1;
		
		prefs.edit().putInt("examcount", examCount).commit();		
		
		PointsManager.getInstance((Context)this).spendPoints(5, this);
		
		int myPoints=prefs.getInt("mypoints",0);
		
		myPoints=myPoints-5;
		
		if(myPoints<0)
		{
			myPoints=0;
		}
		
		prefs.edit().putInt("mypoints", myPoints).commit();
	}
	
	/**
	 * Sums listed size minus local length over the term's units; for example, a 4101082-byte unit
	 * with 1,000,000 local bytes adds 3101082. A local file longer than its listed size lowers the
	 * result.
	 */
	public final int getRemainingBytes()
	{
		int localBytes=0;
		// This local hides the field of the same name, which is left untouched.
		int totalBytes=0;
		
		for(int i=0;i<this.duanyuCounts[termIndex];i++)
		{
			localBytes+=this.getDownloadedSize(termIndex,i);
			totalBytes+=unitSizes[termIndex][i];
		}
		
		return totalBytes-localBytes;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_unit);
		
		darkMode=AppUtils.isNightMode(context);
		
		View contentView=findViewById(R.id.content_layout);
		
		if(darkMode)
		{
			Bitmap dividerBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.line_dark);
			dividerDrawable=new BitmapDrawable(dividerBitmap);
			
			selectTextColor=this.getResources().getColor(R.color.dark_select_text_color);

			contentView.setBackgroundColor(this.getResources().getColor(R.color.dark_bg_color));
		}
		else
		{
			Bitmap dividerBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.line);
			dividerDrawable=new BitmapDrawable(dividerBitmap);
			
			selectTextColor=this.getResources().getColor(R.color.text_color_common);
			
			contentView.setBackgroundColor(this.getResources().getColor(R.color.commonbg_color));
		}
		
		termIndex=getIntent().getExtras().getInt("termIndex");
		
		downloadAllButton=(Button)findViewById(R.id.unit_download_all);
		
		setupTopBar("高考重点短语");
		
		// Last chosen unit for this term, or -1 if there is none.
		savedUnit=prefs.getInt("duanyu_"+termIndex, -1);

		unitListView=(ListView)findViewById(R.id.unit_listview);

		unitListView.setDivider(dividerDrawable);
		
		this.adapter=new DuanyuUnitAdapter(this);
		
		unitListView.setAdapter(adapter);
		
		unitListView.setOnItemClickListener(new DuanyuUnitItemClickListener(this));
		
		this.downloadDialog=new DownloadProgressDialog(this);
		
		// Loaded before updateDownloadButton below, which loops up to duanyuCounts[termIndex].
		duanyuCounts=getResources().getIntArray(R.array.duanyuCountArray);
		
		// Nine titles, matching the nine sizes in unitSizes.
		unitTitles=new String[9];
		
		for(int i=0;i<unitTitles.length;i++)
		{
			unitTitles[i]="重点短语汇总（"+(i+1)+"）";
		}
		
		updateDownloadButton();
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		
		updateDownloadButton();
		
		// onCreate has just filled the list, so only later resumes refresh it.
		if(!firstResume)
		{
			adapter.notifyDataSetChanged();
		}
		
		firstResume=false;
	}
}
