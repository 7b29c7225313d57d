/*
 * Fetches a playlist, caches segment files and simulates playback one segment at a time.
 * Background tasks report through four Handlers built with the Activity, so their handleMessage
 * runs on the thread that created it. The static fields segs, totalSeconds, playedSeconds,
 * currentSegIndex, isPlaying, pTmpPath and vid are shared with those tasks. Playback goes through
 * play: playLocal starts a PlayTask if the segment file is cached; otherwise buffered starts a
 * BufferedTSTask posting to playHandler, where BEGIN_PLAY calls play again and PLAY_NEXT advances.
 * The download button follows its own path: DownloadM3U8Task, then DownloadTSTask once parsing
 * succeeds.
 */
package com.youku.m3u8;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.chilicat.m3u8.Playlist;

public class MainActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {
	public static File sdPath = null;
	public static File tsPath;
	private ProgressBar downloadProgressBar;
	private SeekBar playBar;

	private Button button1;
	private Button playBtn;

	private TextView playedTextView;
	private TextView totalTextVew;
	private TextView segTextVew;

	public static boolean isHD = false;
	public static boolean isHD2 = false;
	public static String client = "iphone";
	public static String vid="XMzE1ODczMzU2";
	/**
	 * Read by PlayTask on its worker thread to pause the clock; written by the play button, the
	 * seek bar and playHandler.
	 */
	public static boolean isPlaying = false;
	
	public static int totalSeconds = 0;
	public static int playedSeconds = 0;
	/**
	 * Index of the segment being timed; playLocal reads segs at this index, not at its own
	 * argument.
	 */
	public static int currentSegIndex = 0;
	public static int bufferedSeconds = 0;
	public static String m3u8Url = null;
	public static String pTmpPath = null;
	
	Playlist playlist = null;
	
	/**
	 * Segment table indexed by play, getSegIndex and getSegPlaySeconds, so it must be set before
	 * INIT_M3U8_OK arrives.
	 */
	public static M3u8Seg[] segs = null;
	
	private PlayTask playtask = null;
	private BufferedTSTask bufferedTSTask = null;
	
	private Handler initHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Assumes segs and totalSeconds are already filled. The bar's range is set in seconds
			// so getSegIndex can map progress back to a segment. play(0) relies on currentSegIndex
			// still being 0.
			case ErrorCode.INIT_M3U8_OK:
				Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				System.out.println("totalSeconds:" + totalSeconds);
				System.out.println("seg number:" + segs.length);
				
				totalTextVew.setText(String.valueOf(totalSeconds));
				playBar.setMax(totalSeconds);
				
				play(0);
				break;
			case ErrorCode.INIT_M3U8_ERROR:
				Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	private Handler playHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case ErrorCode.TIMEUPDATE:
				// Updates are dropped while paused, including while the seek bar is being dragged.
				if(isPlaying){
					playBar.setProgress(playedSeconds);
					playedTextView.setText(String.valueOf(playedSeconds));
					segTextVew.setText(String.valueOf(currentSegIndex));
				}
				break;
			case ErrorCode.SEG_BUFFERED:
				M3u8Seg currentSeg = (M3u8Seg)msg.obj;
				Toast.makeText(getApplicationContext(), "第"+currentSeg.index+"片缓冲完毕", Toast.LENGTH_LONG)
					.show();
				break;
			// Sets currentSegIndex before play, because playLocal times segs[currentSegIndex].
			case ErrorCode.BEGIN_PLAY:
				currentSeg = (M3u8Seg)msg.obj;
				currentSegIndex = currentSeg.index;
				isPlaying = true;
				play(currentSeg.index);
				break;
			case ErrorCode.PLAY_NEXT:
				// msg.obj is the next index as an Integer; past the last segment nothing is
				// started, which ends playback.
				currentSegIndex =(Integer)msg.obj;
				if(currentSegIndex<segs.length) play(currentSegIndex);
				break;
			}
		};
	};
	

	private Handler downloadTSTHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 is the finished clip number and doubles as progress against the element count
			// set as max in PARSE_M3U8_OK.
			case ErrorCode.DOWNLOAD_TS_CLIP_OK:
				Toast.makeText(getApplicationContext(),
						"第" + msg.arg1 + "片下载完毕", Toast.LENGTH_LONG)
						.show();
				downloadProgressBar.setProgress(msg.arg1);
				break;
			case ErrorCode.DOWNLOAD_TS_CLIP_ERROR:
				Toast.makeText(getApplicationContext(),
						"下载TS文件出错", Toast.LENGTH_LONG).show();
				// button1 is re-enabled on each error or finish message, undoing the disable in
				// clickButton.
				button1.setEnabled(true);
				break;
			case ErrorCode.DOWNLOAD_TS_FINISH:
				button1.setEnabled(true);
				break;
			case ErrorCode.DOWNLOAD_ERROR:
				button1.setEnabled(true);
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG)
				.show();
				break;
			}
		}
	};
	
	private Handler downloadM3U8Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ErrorCode.PARSE_M3U8_ERROR:
				Toast.makeText(getApplicationContext(),
						"解析错误", Toast.LENGTH_LONG).show();
				break;
			case ErrorCode.PARSE_M3U8_OK:
				// Kept in the field because startDownloadTSTask passes this.playlist to the task.
				playlist = (Playlist) msg.obj;
				downloadProgressBar.setMax(playlist.getElements().size());
				Toast.makeText(getApplicationContext(),
						"解析完成\n共计:" + playlist.getElements().size() + "个ts需要下载",
						Toast.LENGTH_LONG).show();
				startDownloadTSTask();
				break;
			}
		}
    };
	
	/**
	 * Kills the whole process, so static state held in this process does not carry into a new
	 * launch.
	 */
	public static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
	
	public static int getCurrentSegIndex(int seconds) {
		return 0;
	}
	
	@Override
    public void onBackPressed() {
    	super.onBackPressed();
        finish();
        exit();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Keeps the screen on and lets the window show over, and dismiss, the lock screen.
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        getWindow().setFlags(flags, flags);
        
        // ptmp is emptied on every launch, so play only sees segment files written during this
        // launch; ts is emptied only by clickButton.
        tsPath = new File(getCacheDir().getAbsolutePath() + "/ts/");
        pTmpPath = getCacheDir().getAbsolutePath() + "/ptmp/";
        File pTmp =  new File(pTmpPath);
        if(!pTmp.exists()){
        	pTmp.mkdirs();
        }else{
        	File [] files = pTmp.listFiles();
        	for(int i=0;i<files.length;i++){
        		files[i].delete();
        	}
        }
        
        // clickButton lists tsPath without a null check, so the directory has to exist before
        // then.
        if(!tsPath.exists()){
        	tsPath.mkdirs();
        }
        
        if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory();
		} else {
			System.out.println("sd卡没有准备好");
			Toast.makeText(getApplicationContext(),
					"sd卡没有准备好", Toast.LENGTH_LONG).show();
		}
        
        sdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        
        Build.MODEL.indexOf("MiBOX");
        sdPath = getCacheDir().getAbsoluteFile();
        
        System.out.println(Environment.getExternalStorageDirectory().getAbsolutePath() + " " + Environment.getExternalStorageState());
        System.out.println(sdPath.getAbsolutePath());
        
        downloadProgressBar= (ProgressBar) findViewById(R.id.progressBar1);
        playBar = (SeekBar)findViewById(R.id.playBar);
        playBar.setOnSeekBarChangeListener(this);
        
        button1 = (Button)findViewById(R.id.button1);
        
        playBtn = (Button)findViewById(R.id.playBtn);
        
        playedTextView = (TextView)findViewById(R.id.playedTextView);
        totalTextVew = (TextView)findViewById(R.id.totalTextView);
        segTextVew = (TextView)findViewById(R.id.segTextView);
        
        isHD = true;
        isHD2 = true;
        
        vid = "XMzEyNTQzODYw";
        vid = "XNTc4Mjc2NTA0";
        
        // Built from vid with a host a system property can override; both init and clickButton
        // fetch this url.
        m3u8Url = System.getProperty("m3u8.youku_host", "http://v.youku.com") + "/player/getM3U8/vid/"+vid+"/hd2/v.m3u8";
    }
    
    public void init(){
        InitM3U8Task m3U8task = new InitM3U8Task(initHandler);
		System.out.println(m3u8Url);
	    m3U8task.execute(m3u8Url);
    }
    
    /**
     * Deletes earlier segment files in both directories before fetching, and leaves button1
     * disabled until downloadTSTHandler reports finish or error.
     */
    public void clickButton(View v) {
		button1.setEnabled(false);
		if(sdPath!=null){
			File sdpath = new File(sdPath.getAbsolutePath() + "/ts");
			System.out.println(sdpath.getAbsolutePath());
			if(sdpath.exists()){
				File [] files =  sdpath.listFiles();
				for(int i=0;i<files.length;i++){
					files[i].delete();
				}
			}
		}
		File [] files =  tsPath.listFiles();
		for(int i=0;i<files.length;i++){
			files[i].delete();
		}
		DownloadM3U8Task m3U8task = new DownloadM3U8Task(downloadM3U8Handler);
		System.out.println(m3u8Url);
	    m3U8task.execute(m3u8Url);
	}
    /**
     * The first press to play, while totalSeconds is still 0, also loads the playlist; later
     * presses only toggle isPlaying, which PlayTask polls to pause and resume.
     */
    public void playBtnClick(View v){
    	if(isPlaying){
    		isPlaying = false;
        	playBtn.setText("play");
    	}else{
    		isPlaying = true;
    		playBtn.setText("pause");
    		if(totalSeconds==0){
    			init();
    		}
    	}
    }
    
    public void startDownloadTSTask() {
		DownloadTSTask downloadTSTask = new DownloadTSTask(downloadTSTHandler);
		downloadTSTask.execute(this.playlist);
	}

    /**
     * Zero-pads to at least three digits, so 7 gives "007" and 1234 stays "1234"; cached segment
     * files are named with this form.
     */
    public static String formatFileSeq(int i){
    	return String.format("%03d", i);
    }

	/**
	 * If the file for index is cached, timing starts at once and the first missing file among the
	 * next three is buffered; otherwise the segment is buffered first and play is re-entered from
	 * BEGIN_PLAY.
	 */
	private void play(int index){
		System.out.println("---play:"+index);
		
		File file = new File(pTmpPath+vid+"_"+formatFileSeq(index));
		System.out.println(file.getAbsolutePath() + " exists:" + file.exists());
		if(file.exists()){
			isPlaying = true;
			playLocal(index);
			
			// pre-buffer up to the next three segments
			if (currentSegIndex<segs.length-1){
				// Stops at the first missing file so only one buffer request is made; with 10
				// segments and currentSegIndex 8, only segment 9 is checked.
				for(int i=0;i<3 && currentSegIndex+i+1<segs.length;i++){
					File file1 = new File(pTmpPath+vid+"_"+formatFileSeq(currentSegIndex+i+1));
					if(!file1.exists()){
						System.out.println(file1.getAbsolutePath() + " not exists");
						buffered(currentSegIndex+i+1);
						break;
					}else{
						System.out.println(file1.getAbsolutePath() + " exists");
					}
				}
			}
			
		}else{
			buffered(index);
		}
		
	}
	private void buffered(int index) {
		Toast.makeText(getApplicationContext(), 
				"开始缓冲第" + index + "片", Toast.LENGTH_LONG).show(); 
		// Cancelling the earlier task lets a seek or new buffer request replace any fetch in
		// flight.
		if (bufferedTSTask != null) {
			bufferedTSTask.cancel(true);
		}
		bufferedTSTask = new BufferedTSTask(playHandler);
		bufferedTSTask.execute(segs[index]);
	}
	
	private void playLocal(int index) {
		System.out.println("正在播放第" + index + "片");
		Toast.makeText(getApplicationContext(), 
				"正在播放第" + index + "片", Toast.LENGTH_LONG).show(); 
		// cancel(true) interrupts the old PlayTask, so its clock stops at its next sleep instead
		// of advancing playedSeconds alongside the new one.
		if (playtask != null) {
			playtask.cancel(true);
		}
		playtask = new PlayTask(playHandler);
		playtask.execute(segs[currentSegIndex].index,segs[currentSegIndex].seconds);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		System.out.println("---onStartTrackingTouch---");
		// Pauses while dragging; onStopTrackingTouch resumes through play.
		isPlaying = false;
        playBtn.setText("play");
	}

	/**
	 * Returns the first segment whose cumulative end reaches times. With durations 10,10,10, times
	 * 15 sums to 10 then 20 and gives 1; times 0 gives 0, and a time past the total also gives 0.
	 */
	private int getSegIndex(int times){
		int idx = 0;
		int currentTime = 0;
		for(int i=0;i<segs.length;i++){
			currentTime+=segs[i].seconds;
			if(currentTime>= times){
				idx = i;
				break;
			}
		}
		return idx;
	}
	
    /**
     * Start time of segIndex as the sum of earlier durations; with durations 10,10,10, index 2
     * gives 20. PlayTask uses it to reset playedSeconds.
     */
    public static int getSegPlaySeconds(int segIndex){
    	int time = 0;
		for(int i=0;i<segIndex;i++){
			time+=segs[i].seconds;
		}
		return time;
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress is in seconds because the bar's max is totalSeconds.
		currentSegIndex = getSegIndex(seekBar.getProgress());
		System.out.println("---onStopTrackingTouch---" + "currentSegIndex:"+currentSegIndex);
		
		play(currentSegIndex);

	}
	
	/**
	 * Opens VideoPlayer with no history in a new task, excluded from recents.
	 */
	public void Play(View view){
		Intent intent = new Intent();  
        intent.setClass(MainActivity.this, VideoPlayer.class);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        
        startActivity(intent);  
	}
	
}
