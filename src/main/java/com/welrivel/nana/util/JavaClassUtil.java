package com.welrivel.nana.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * This utility class operates java class.
 */
public class JavaClassUtil {
  /**
   * fileExt
   */
  private static final String CLASS_FILE_EXT_NAME = ".class";

  /**
   * class path
   */
  private static String[] CLASS_PATH_PROP = { "java.class.path",
      "java.ext.dirs", "sun.boot.class.path" };

  /**
   * class path array
   */
  private static List CLASS_PATH_ARRAY = JavaClassUtil.getClassPath();

  /**
   * Get the list of class name from <code>pPkgName</code>.
   * @param pPkgName pkg name
   * @param isRecursive is recursive
   * @param isSort is sort
   * @return class name list
   * @throws SystemException
   */
  public static Set getClassInPackage(String pPkgName, boolean isRecursive,
      boolean isSort) throws SystemException {
    // The set type decides ordering: a TreeSet returns names sorted, a HashSet returns them in no
    // defined order.
    Set tResult = null;

    if (isSort) {
      tResult = new TreeSet();
    } else {
      tResult = new HashSet();
    }

    // Turns the package name into a path prefix, e.g. "com.welrivel.nana" becomes "com/welrivel/nana/". The
    // trailing slash keeps jar entries of a sibling package such as "com/welrivel/nanaX/" from matching
    // the prefix test.
    String tPath = pPkgName.replace('.', '/') + "/";

    try {
      for (int i = 0; i < JavaClassUtil.CLASS_PATH_ARRAY.size(); i++) {
        File tClassPath = (File) JavaClassUtil.CLASS_PATH_ARRAY.get(i);

        // Class path elements that do not exist are skipped. Any existing element that is not a
        // directory is read as a jar.
        if (tClassPath.exists()) {
          if (tClassPath.isDirectory()) {
            File tDir = new File((File) JavaClassUtil.CLASS_PATH_ARRAY.get(i),
                tPath);

            if (tDir.exists()) {
              for (int j = 0; j < tDir.listFiles().length; j++) {
                File tFile = tDir.listFiles()[j];

                if (tFile.isFile()) {
                  String tClassName = tFile.getName();

                  if (tClassName.endsWith(JavaClassUtil.CLASS_FILE_EXT_NAME)) {
                    tClassName = pPkgName
                        + "."
                        + tClassName.substring(0, tClassName.length()
                            - JavaClassUtil.CLASS_FILE_EXT_NAME.length());

                    tResult.add(tClassName);
                  }
                } else if (tFile.isDirectory() && isRecursive) {
                  // Subdirectories add their classes into the same result set.
                  tResult = JavaClassUtil.getClassInPackageRecursive(pPkgName,
                      tFile, tResult);
                }
              }
            }
          } else {
            FileInputStream tFis = new FileInputStream(tClassPath);
            JarInputStream tJis = null;

            try {
              tJis = new JarInputStream(tFis, false);
              JarEntry tEntry = null;

              while ((tEntry = tJis.getNextJarEntry()) != null) {
                String tEntryName = JavaClassUtil.getFullClassName(tEntry,
                    isRecursive, tPath);

                // An empty name marks an entry that lies outside the package or is not a class file.
                if (!tEntryName.equals("")) {
                  tResult.add(tEntryName);
                }

                tJis.closeEntry();
              }
            } finally {
              if (tJis != null) {
                tJis.close();
              } else {
                tFis.close();
              }
            }
          }
        }
      }

      return tResult;
    } catch (Exception e) {
      // Any failure in any class path element is rethrown with the package name, and no partial
      // result is returned.
      throw new SystemException("Can not get Class list in " + pPkgName, e);
    }
  }

  /**
   * Get class name in recursive mode.
   * @param pPkgName pkgName
   * @param pDir dir
   * @param pSet class name set form <code>pPkgName</code>
   * @return class name set
   * @throws IOException
   */
  private static Set getClassInPackageRecursive(String pPkgName, File pDir,
      Set pSet) throws IOException {
    for (int j = 0; j < pDir.listFiles().length; j++) {
      File tFile = pDir.listFiles()[j];

      if (tFile.isFile()) {
        String tClassName = tFile.getName();

        if (tClassName.endsWith(JavaClassUtil.CLASS_FILE_EXT_NAME)) {
          String tPath = tFile.getCanonicalPath().replace('\\', '.').replace('/', '.');

          if (tPath.indexOf(pPkgName) > 0) {
            tPath = tPath.substring(tPath.indexOf(pPkgName), tPath.length());
            tPath = tPath.substring(0, tPath.length()
                - JavaClassUtil.CLASS_FILE_EXT_NAME.length());
            pSet.add(tPath);
          }
        }
      } else if (tFile.isDirectory()) {
        pSet = JavaClassUtil.getClassInPackageRecursive(pPkgName, tFile, pSet);
      }
    }

    return pSet;
  }

  /**
   * Get class name from <code>pEntry</code>.
   * @param pEntry Jar entry
   * @param pIsRecursive is recursive
   * @param pPath pkgName path
   * @return class name
   */
  private static String getFullClassName(JarEntry pEntry, boolean pIsRecursive,
      String pPath) {
    String tEntryName = pEntry.getName();

    // Entry name must start with the package path and must be a class file, not a directory.
    if (!tEntryName.startsWith(pPath) || tEntryName.endsWith("/")
        || !tEntryName.endsWith(JavaClassUtil.CLASS_FILE_EXT_NAME)) {
      // An empty string tells the caller to skip this entry.
      return "";
    }

    if (pIsRecursive) {
      // Recursive mode keeps every entry under the package path, e.g. "com/welrivel/nana/util/X.class"
      // becomes "com.welrivel.nana.util.X".
      return tEntryName.replace('/', '.').substring(0,
          tEntryName.length() - JavaClassUtil.CLASS_FILE_EXT_NAME.length());
    }

    String tProsName = pEntry.getName();

    // Non-recursive mode keeps only entries with no further '/' after the package path, which are
    // the direct members of the package.
    if (tProsName.replaceFirst(pPath, "").indexOf("/") <= 0) {
      return tEntryName.replace('/', '.').substring(0,
          tEntryName.length() - JavaClassUtil.CLASS_FILE_EXT_NAME.length());
    }

    return "";
  }

  /**
   * Get the java class path.
   * @return class path list
   */
  private static List getClassPath() {
    List tResult = new ArrayList();
    String tDelim = ":";

    // Class path lists use ';' on Windows and ':' elsewhere.
    if (System.getProperty("os.name").indexOf("Windows") != -1) {
      tDelim = ";";
    }

    for (int i = 0; i < JavaClassUtil.CLASS_PATH_PROP.length; i++) {
      String tPro = JavaClassUtil.CLASS_PATH_PROP[i];

      // Properties that are not set on this runtime are skipped.
      if (System.getProperty(tPro) == null) {
        continue;
      }

      // Every element becomes a File, whether or not it exists. Existence is checked when the list
      // is searched.
      String[] tPathes = System.getProperty(tPro).split(tDelim);

      for (int j = 0; j < tPathes.length; j++) {
        String tPath = tPathes[j];
        tResult.add(new File(tPath));
      }
    }

    return tResult;
  }
}
