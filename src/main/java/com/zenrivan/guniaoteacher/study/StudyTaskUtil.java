/*
 * Loads text assets into lists of strings. ReadTxtFile returns each non-blank line, trimmed, while
 * ReadTanshiFile groups lines into passages and starts a new one at each line that begins with 0.
 * Both replace the shared static wordList with a fresh list on each call and return it, so a list
 * from an earlier call keeps its contents. If the file can't be read, the list comes back empty.
 */
package com.zenrivan.guniaoteacher.study;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *测记任务
 */

public class StudyTaskUtil {
	static List<StudyTask> chineseTaskList = new ArrayList<StudyTask>();

	 static List<String> wordList = new ArrayList<String>();
	 static List<String> chinesesentenceList = new ArrayList<String>();

	/**
	 * 读取assets中的文本文件，每个非空行为一项
	 */
	public static List<String>  ReadTxtFile(AssetManager assetManager,String filePath ) {
		//每次调用都是重新初始化一次
		wordList = new ArrayList<>();
		// This checks the path on the device file system, not inside the assets; the actual read
		// goes through assetManager.open.
		File file = new File(filePath);
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = assetManager.open(filePath);
				InputStreamReader inputreader = new InputStreamReader(instream, "utf8");
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				if (buffreader != null) {
					// For example, the lines "apple ", "" and " pear" give [apple, pear].
					while ((line = buffreader.readLine()) != null) {
						if(line.trim().equals("")){
							continue;
						}
						line=line.trim();
						wordList.add(line);
					}
					buffreader.close();
				}
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		return wordList;
	}

	/**
	 * 读取assets中的诗文文件，以0开头的行开始新的一篇
	 */
	public static List<String>  ReadTanshiFile(AssetManager assetManager,String filePath ) {
		//每次调用都是重新初始化一次
		wordList = new ArrayList<>();
		File file = new File(filePath);
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = assetManager.open(filePath);
				InputStreamReader inputreader = new InputStreamReader(instream, "utf8");
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				String content="";
				if (buffreader != null) {
					while ((line = buffreader.readLine()) != null) {
						if(line.trim().equals("")){
							continue;
						}

						// A header line stores the previous passage before starting a new one.
						if(line.startsWith("0")){
							//开始起个作者,
							if(!content.trim().equals("")){
								// Lines before any header build a passage of their own, which is
								// stored when the first header arrives.
								wordList.add(content);
								 content="";
							}
							// Drops the leading number, then turns every space into a line break
							// plus 作者:, so "01 Title Author" becomes "Title\n作者:Author".
							line=line.substring(line.trim().indexOf(" ")).trim();
							line=line.replace("  ", " ");
							line=line.trim().replace(" ","\n作者:");
							content=line;
						}else{
							//加入文本内容
							content=content+"\n"+line;
						}
					}
					//加入最后一篇
					if(!content.trim().equals("")){
						// Stores the final passage, since no later header will.
						wordList.add(content);
					}
					buffreader.close();
				}
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		return wordList;
	}

}
