/*
 * Produces .jpg file names and picks the app's picture directory, preferring app-specific external
 * storage.
 */
package com.peldatro.geomanticomen.data.store;

import android.content.Context;

import java.io.File;

/**
 * 图片文件助手
 */
public class ImageFileHelper {

  private static final String PIC_DIR = "pic";

  private static int fileCounter = 100;

  private static ImageFileHelper instance;

  public static ImageFileHelper getInstance() {
    if (instance == null) {
      instance = new ImageFileHelper();
    }
    return instance;
  }

  /**
   * 获取下一个文件名称
   *
   * @return 下一个文件名称
   */
  public String nextFileName() {
    long time = System.currentTimeMillis();
    // The time and the counter are added as numbers before the string join. For example, a time of
    // 5000 with a counter of 100 gives "5100.jpg", and the counter moves on to 101.
    return time + (fileCounter++) + ".jpg";
  }

  /**
   * 获取照片目录
   *
   * @param context Context
   * @return 照片目录
   */
  public File getPictureDir(Context context) {
    File dir = null;

    if (context != null) {
      dir = context.getExternalFilesDir(PIC_DIR);

      if (dir == null) {
        dir = context.getFilesDir(); // getExternalFilesDir返回null时，使用内部存储目录
      }
    }

    return dir;
  }
}
