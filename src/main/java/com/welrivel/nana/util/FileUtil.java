package com.welrivel.nana.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.env.WhichJar;

public class FileUtil {
    private static NaNaLog log = NaNaLogFactory.getLog(FileUtil.class);

    /**
     * Made sure the jar path is start with "/".
     * 
     * @param path
     *            jar path string to be formatted.
     * @return formatted path string
     */
    private static String formatJarPath(String path) {
        String answer = path;
        if (!path.startsWith("/")) {
            answer = "/" + path;
        }
        return answer;
    }

    /**
     * Format path. Madke sure it starts with "/"(for Unix) or "\"(for Windows).
     * 
     * @param path
     *            Path string to be formatted.
     * @return fommated path.
     */
    private static String formatPath(String path) {
        String answer = path;
        if (!path.startsWith(File.separator)) {
            answer = File.separator + path;
        }
        return answer;
    }

    /**
     * <p>
     * Returns a list of resource file paths from a directory which matched to an optional filename prefix and an
     * optional filename suffix.
     * </p>
     * 
     * @param baseDirectory
     *            root directory of resource folder.
     * @param relativePath
     *            relative path under root folder.
     * @param filePrefix
     *            prefix of the labeling file name if exist.
     * @param fileSuffix
     *            suffix of the labeling file name if exist.
     * @return String[] the matched file names.
     */
    public static String[] listFilesFromDirectory(String baseDirectory, String relativePath, String filePrefix,
            String fileSuffix) {
        if (baseDirectory == null) {
            throw new IllegalArgumentException("baseDirectory == null");
        }
        if (relativePath == null) {
            throw new IllegalArgumentException("relativePath == null");
        }
        String[] answer = null;
        relativePath = formatPath(relativePath);
        File f = new File(baseDirectory + relativePath);
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            List entries = new ArrayList();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (matchesPrefix(name, filePrefix) && matchesSuffix(name, fileSuffix)) {
                    entries.add(relativePath + File.separator + files[i].getName());
                }
            }
            answer = (String[]) entries.toArray(new String[0]);

        }
        return answer;
    }

    /**
     * <p>
     * Returns a list of resource names from a JAR file which matched to an optional filename prefix and an optional
     * filename suffix.
     * </p>
     * 
     * @param pJarFile
     *            as name says.
     * @param relativePath
     *            the prefix of the resource file to be listed.
     * @param filePrefix
     *            extra prefix for the matching file names.
     * @param fileSuffix
     *            file name suffix for the resource
     * @return String[] array of resource names.
     */
    public static String[] listFilesFromJar(File pJarFile, String relativePath, String filePrefix, String fileSuffix) {
        if (pJarFile == null) {
            throw new IllegalArgumentException("The argument 'pJarFile' cannot be null.");
        }
        if (relativePath == null) {
            throw new IllegalArgumentException("The argument 'relativePath' cannot be null.");
        }
        String[] answer = null;
        try {
            JarFile jarFile = null;
            jarFile = new JarFile(pJarFile);
            List entries = new ArrayList();
            Enumeration tEnum = jarFile.entries();
            String prefix = null;
            if (filePrefix != null) {
                prefix = relativePath + "/" + filePrefix;
            } else {
                prefix = relativePath;
            }
            if (prefix.startsWith(File.separator) || prefix.startsWith("/")) {
                prefix = prefix.substring(1);
            }

            while (tEnum.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) tEnum.nextElement();
                String name = entry.getName();
                if (!entry.isDirectory() && matchesPrefix(name, prefix) && matchesSuffix(name, fileSuffix)) {
                    entries.add(name);

                }
            }
            Collections.sort(entries);
            jarFile.close();
            answer = (String[]) entries.toArray(new String[0]);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return answer;
    }

    /**
     * Search specific jar file in system class path.
     * 
     * @param jarName
     *            Jar file name to search.
     * @return File object about the found jar file.
     */
    public static File searchJarInClassPath(String jarName) {
        File tRtnFile = null;
        Hashtable tJarFileTable = new Hashtable();

        WhichJar.searchClasspaths(tJarFileTable, jarName, "verbose");

        Object[] tFilePaths = tJarFileTable.values().toArray();

        log.debug("======================= list system classpath ====================");

        for (int i = 0; i < tFilePaths.length; i++) {
            File tFile = new File((String) tFilePaths[i]);
            log.debug((String) tFilePaths[i]);
            if (tFile.exists()) {
                tRtnFile = tFile;
                break;
            }
        }

        log.debug("=================================================================");

        return tRtnFile;
    }

    /**
     * <p>
     * Returns a resource inside a jar file as a InputStream object.
     * </p>
     * 
     * @param jarName
     *            the jar file which contains the resource object.
     * @param resource
     *            the resource name under jar file.
     * @return InputString, for the resource.
     */
    public static InputStream getResourceAsStreamFromJar(String jarName, String resource) {
        InputStream tInputStream = null;
        File tFile = searchJarInClassPath(jarName);

        if (tFile != null && tFile.exists()) {
            try {
                JarFile tJarFile = new JarFile(tFile);
                try {
                    ZipEntry tZipEntry = tJarFile.getEntry(resource);
                    if (tZipEntry != null) {
                        tInputStream = readFully(tJarFile.getInputStream(tZipEntry));
                    }
                } finally {
                    tJarFile.close();
                }
            } catch (IOException e) {
                log.error(e);
            }
        }

        return tInputStream;
    }

    private static InputStream readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            in.close();
        }
    }

    /**
     * Specify the given name match with the prefix or not.
     * 
     * @param name
     *            file name,String
     * @param prefix
     * @return boolean
     */
    private static boolean matchesPrefix(String name, String prefix) {
        return (prefix == null || (prefix != null && name.startsWith(prefix)));
    }

    /**
     * Specify the given name match with the suffix or not.
     * 
     * @param name
     *            file name, String
     * @param suffix
     * @return boolean
     */
    private static boolean matchesSuffix(String name, String suffix) {
        return (suffix == null || (suffix != null && name.endsWith(suffix)));
    }
}
