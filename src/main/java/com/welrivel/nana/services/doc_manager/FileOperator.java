package com.welrivel.nana.services.doc_manager;

import java.io.File;

/**
 * <p>Title: 文件操作类</p>
 *
 * <p>Description: 本文件提供了文件操作相关的功能</p>
 *
 */

public class FileOperator {

    public FileOperator() {
    }

    /**
     * <p>Description: 判断指定文件是否存在</p>
     * @param tPath String 文件路径，这里可以是绝对路径也可以是相对路径
     * @return boolean 如果文件存在则返回true，否则返回false
     */
     public static boolean fileExists(String tPath){
         // Returns false for a directory as well as for a missing path. A relative path resolves
         // against the JVM working directory.
         return new File(tPath).isFile();
     }

     /**
      * <p>Description: 判断指定的目录是否存在</p>
      * @param tPath String 目录路径，这里可以是绝对路径也可以是相对路径
      * @return boolean 目录存在则返回true否则返回false
      */
     public static boolean dirExists(String tPath){
         File tFilePath = new File(tPath);
         return tFilePath.exists() && tFilePath.isDirectory();
     }

     /**
      * <p>Description: 为文件路径创建所有的目录</p>
      * @param tPath String 文件路径，这里可以是绝对路径也可以是相对路径
      * @return boolean 如果目录创建成功则返回true
      */
     public static boolean makeDirs(String tPath){
          File tFilePath = new File(tPath);
          // mkdirs() also returns false when the directory already exists, so check dirExists
          // before treating false as a failure.
          return tFilePath.mkdirs();
      }

}
