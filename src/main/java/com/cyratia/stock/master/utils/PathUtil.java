/*
 * Manages the app's folder tree under external storage: every getter rebuilds the alpha root and
 * creates missing folders along the way before returning a path. A single shared instance is
 * handed out by getInstance. clearCache recursively deletes the whole tree, and readfile prints a
 * folder's contents to standard output.
 */
package com.cyratia.stock.master.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PathUtil {

	/**
	 * Read once when the instance is created; every path below hangs off this root.
	 */
	File MAIN_PATH = Environment.getExternalStorageDirectory();

	// Activity当前上下文
	private Activity mActivity;

	/**
	 * Lazily created by whichever getInstance overload runs first. Later calls return it
	 * unchanged, so an Activity passed afterwards is ignored unless initDirs is used.
	 */
	private static PathUtil mPathUtil;

	private PathUtil() {
	}

	public PathUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 删除文件或文件夹下的所有文件或子文件夹下的文件
	 */
	private boolean deletefile(String filePath) throws Exception {
		File fileObject;
		try {
			fileObject = new File(filePath);
			// Plain files are deleted directly. A folder's children go first, because File.delete
			// only removes an empty directory.
			if (!fileObject.isDirectory()) {
				fileObject.delete();
			} else if (fileObject.isDirectory()) {
				String[] fileList = fileObject.list();
				File deletefile;
				for (int i = 0; i < fileList.length; i++) {
					deletefile = new File(filePath + "/" + fileList[i]);
					if (!deletefile.isDirectory()) {
						deletefile.delete();
						System.out.println(deletefile.getAbsolutePath()
								+ "删除文件成功");
					} else if (deletefile.isDirectory()) {
						deletefile(filePath + "/" + fileList[i]);
					}
				}
				System.out.println(fileObject.getAbsolutePath() + "删除成功");
				fileObject.delete();
			}
		} catch (FileNotFoundException e) {
			System.out.println("deletefile() Exception:" + e.getMessage());
		}
		// Returns true in every case, including when a delete call fails, so the result carries no
		// outcome.
		return true;
	}

	/**
	 * 获取应用根目录（外部存储下的 alpha 目录）
	 */
	private File getInnerPath() {

		File path = new File(MAIN_PATH, "alpha");
		// mkdirs returns false when the folder already exists. The result is ignored, so calling
		// this repeatedly is harmless.
		path.mkdirs();

		return path;
	}

	public static PathUtil getInstance() {
		if (mPathUtil == null) {
			mPathUtil = new PathUtil();
		}
		return mPathUtil;
	}

	public static PathUtil getInstance(Activity mActivity) {
		if (mPathUtil == null) {
			mPathUtil = new PathUtil(mActivity);
		}
		return mPathUtil;
	}

	/**
	 * 读取一个文件夹下的所有文件
	 */
	public static boolean readfile(String filePath) throws IOException {
		File file = null;
		try {
			file = new File(filePath);
			System.out.println("遍历的路径为：" + file.getAbsolutePath());
			if (!file.isDirectory()) {
				System.out.println("该文件的绝对路径：" + file.getAbsolutePath());
				System.out.println("名称：" + file.getName());
			} else if (file.isDirectory()) {
				String[] filelist = file.list();
				if (filelist.length == 0) {
					System.out.println(file.getAbsolutePath()
							+ "文件夹下，没有子文件夹或文件");
				} else {
					System.out.println(file.getAbsolutePath()
							+ "文件夹下，有子文件夹或文件");
				}
				for (int i = 0; i < filelist.length; i++) {
					File readfile = new File(filePath + "/" + filelist[i]);
					System.out.println("遍历的路径为：" + readfile.getAbsolutePath());
					if (!readfile.isDirectory()) {
						System.out.println("该文件的路径："
								+ readfile.getAbsolutePath());
						System.out.println("名称：" + readfile.getName());

					} else if (readfile.isDirectory()) {
						System.out.println("-----------递归循环-----------");
						readfile(filePath + "/" + filelist[i]);
					}
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("readfile() Exception:" + e.getMessage());
		}
		return true;
	}

	/**
	 * 清空缓存
	 */
	public void clearCache() {

		String path = getInnerPath().toString();
		try {
			// Removes the alpha root itself, not just its contents; the next path getter recreates
			// it through getInnerPath.
			deletefile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取照片目录
	 */
	public File getImagePath() {
		File path = new File(getInnerPath(), "image");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	/**
	 * 获取补丁目录
	 */
	public File getPatchPath() {
		File path = new File(getInnerPath(), "apatch");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	/**
	 * 获取用户头像目录
	 */
	public File getUserImagePath() {
		// Nests under getImagePath, giving for example <external storage>/alpha/image/user, and
		// creates image and user as needed.
		File path = new File(getImagePath(), "user");
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}

	/**
	 * 设置当前Activity
	 */
	public PathUtil initDirs(Activity activity) {
		this.mActivity = activity;
		return this;
	}

}
