/*
 * Stores, reads, updates and deletes byte content as files under one root directory fixed at
 * construction. A file's path is the root, then the caller's directory name, then nested
 * two-character directories cut from the file id, and finally the id plus an optional extension;
 * the 'Directly' methods skip the id-derived directories. Each path is checked by
 * checkWithinRootPath before a file is opened, and building a path through
 * generateFullFileStoredPath creates its directories as a side effect, including on reads. Both
 * createFile methods, updateFile and deleteFile are synchronized on the instance;
 * createFileDirectly and the reads are not.
 */
package com.welrivel.nana.services.doc_manager;

import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.webservice.ReserveNoCmDocInfo;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.rmi.server.UID;
import java.util.HashMap;

/**
 * Canonical implementation of services.doc_manager.IFileService.
 *
 *
 * @see com.welrivel.nana.services.doc_manager.IFileService
 */
public class DefaultFileServiceImpl implements IFileService
{
    /**
     * Ids are kept to lowercase hex digits; legalizeFileId swaps any other character for 'x', so a
     * generated id holds only these characters and 'x', never a dot or a separator.
     */
    private static final String LEGAL_FILEID_CHARS = "abcdef0123456789";
    /**
     * Width of each directory level cut from the front of an id in generateFullFileStoredPath.
     */
    private static final int DIR_NAME_LENGTH_LIMIT = 2;

    private static NaNaLog log
        = NaNaLogFactory.getLog(DefaultFileServiceImpl.class);

    /**
     * Root of all stored files; only the one-argument constructor sets it, so after the
     * no-argument constructor it stays null and checkWithinRootPath measures against the
     * filesystem root.
     */
    private String fileStoredRootPath;


    /**
     * Generate a legal file id.
     */
    private static String generateFileId()
    {
        // A fresh java.rmi.server.UID per call, legalized so its text can serve as both file name
        // and directory segments.
        UID tUid = new UID();
        return legalizeFileId(tUid.toString());
    }

    /**
     * Replace all illegal chars in the file id with 'x' char.
     *
     * @param pOriginalFileId The original file id string.
     *
     * @return The legalized file id string.
     */
    private static String legalizeFileId(String pOriginalFileId)
    {
        // Built one character at a time, e.g. "3f:G1" becomes "3fxx1"; the result is always as
        // long as the input.
        String legalFileId = "";
        int tLength = pOriginalFileId.length();

        for(int i = 0; i < tLength; i++)
        {
            char tChar = pOriginalFileId.charAt(i);

            if(LEGAL_FILEID_CHARS.indexOf(tChar) == -1)
            {
                // Define 'x' as the replace char
                legalFileId += "x";
            }
            else
            {
                legalFileId += tChar;
            }
        }

        return legalFileId;
    }

    /**
     * Ensure the given path lies within the file stored root path.
     *
     * @param pPath The path to check.
     */
    private void checkWithinRootPath(String pPath)
    {
        String tRoot = getFileStoredRootPath();
        // Both paths are made absolute and normalized before comparison, so ".." segments are
        // resolved first: with root /data, /data/a/../../etc becomes /etc and is rejected.
        // Path.startsWith compares whole name elements, so /database does not count as inside
        // /data. A null or empty root makes the filesystem root the base.
        Path tBase = new File((tRoot == null || "".equals(tRoot))
                              ? File.separator : tRoot)
                         .getAbsoluteFile().toPath().normalize();
        Path tTarget = new File(pPath).getAbsoluteFile().toPath().normalize();

        if (!tTarget.startsWith(tBase))
        {
            throw new IllegalArgumentException("Path '" + pPath
                                               + "' is outside the file "
                                               + "stored root path.");
        }
    }

    /**
     * Close the given stream, logging any I/O error.
     *
     * @param pStream The stream to close, may be null.
     */
    private static void closeQuietly(Closeable pStream)
    {
        // Accepts null so finally blocks can call it when the stream was never opened; it is also
        // called after a successful explicit close, and a close error is only logged at debug
        // level.
        if (pStream != null)
        {
            try
            {
                pStream.close();
            }
            catch (IOException e)
            {
                log.debug("Fail to close stream.", e);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.doc_manager.IFileService#getFileStoredRootPath()
     */
    @Override
    public String getFileStoredRootPath()
    {
        return fileStoredRootPath;
    }

    private void setFileStoredRootPath(String pNewValue)
    {
        this.fileStoredRootPath = pNewValue;
    }


    /**
     * The root path is stored as given; it is not checked to exist or to be absolute.
     */
    public DefaultFileServiceImpl(String pFileStoredRootPath)
    {
        setFileStoredRootPath(pFileStoredRootPath);
    }

    public DefaultFileServiceImpl()
    {
        // Don't care
    }


    /**
     * Generate the full file stored path according to the file id.
     */
    @Override
    public String generateFullFileStoredPath(String pFileId, String pDirName)
    {
        // The public form returns the absolute path under the root.
        return generateFullFileStoredPath(pFileId,pDirName,false);
    }
    /**
     * Builds root/pDirName followed by directories cut from pFileId in two-character chunks,
     * checks that the result stays inside the root, creates it if absent, and returns either that
     * full path or, when isRelative is set, the part after the root starting with a separator.
     */
    private String generateFullFileStoredPath(String pFileId, String pDirName, boolean isRelative)
    {
        if(pFileId == null || "".equals(pFileId))
        {
            throw new IllegalArgumentException("Argument pFileId cannot be "
                                               + "null or empty string.");
        }

        String tTmpFileId = pFileId;

        HashMap tDirNames = new HashMap();
        int i = 0;
        // Chunks are cut while more than two characters remain, so the final one or two characters
        // never form a chunk. For "abcdefgh": chunk 0 "ab", 1 "cd", 2 "ef", leaving "gh" and i =
        // 3.
        while(tTmpFileId.length() > DIR_NAME_LENGTH_LIMIT)
        {
            tDirNames.put(String.valueOf(i),
                          tTmpFileId.substring(0, DIR_NAME_LENGTH_LIMIT));
            tTmpFileId = tTmpFileId.substring(DIR_NAME_LENGTH_LIMIT);
            i++;
        }
        // Stepping back makes i the last chunk index; the loop below appends from that index down
        // to 1, so chunk 0 is not used and the order is reversed: "abcdefgh" yields
        // root/dir/ef/cd, "abcdef" yields root/dir/cd, and an id of four or fewer characters adds
        // no level (i ends at 0 or -1).
        i--;

        // The absolute and relative paths grow side by side so isRelative can choose between them
        // at the end.
        StringBuilder tFileStoredFullPath = new StringBuilder(getFileStoredRootPath());
        StringBuilder tRelativeFullPath = new StringBuilder();
        // Add the sub directory named by pDirName
        if (pDirName != null && !"".equals(pDirName))
        {
            tFileStoredFullPath.append(File.separator).append(pDirName);
            tRelativeFullPath.append(File.separator).append(pDirName);
        }
        while(i > 0)
        {
            String tDirName = (String) tDirNames.get(String.valueOf(i));

            if(tDirName == null || "".equals(tDirName))
            {
                throw new IllegalArgumentException("Argument pFileId may "
                                                   + "includes space "
                                                   + "characters");
            }

            tFileStoredFullPath.append(File.separator)
                               .append(tDirName);
            tRelativeFullPath.append(File.separator)
                               .append(tDirName);

            i--;
        }

        // Checked before any directory is made, so a pDirName such as "../x" that leaves the root
        // throws before anything is created on disk.
        checkWithinRootPath(tFileStoredFullPath.toString());

        if(!FileOperator.dirExists(tFileStoredFullPath.toString()))
        {
            if(!FileOperator.makeDirs(tFileStoredFullPath.toString()))
            {
                // A failure to create the directory is ignored here.
            }
        }
        // The relative form omits the root but keeps the leading separator, e.g. /dir/ef/cd.
        if (isRelative)
        {
            return tRelativeFullPath.toString();
        }
        return tFileStoredFullPath.toString();
    }

    /**
     * Generate the full files stored name including the physical path.
     */
    private String generateFullFileName(String pExtentionName, String pDirName)
    {
        // Each call draws a new id, so createFile's retry loop gets a different name every time.
        String tFileId = generateFileId();
        String tFullFileStoredPath = generateFullFileStoredPath(tFileId,pDirName);
        log.debug("Full file stored path is "+tFullFileStoredPath);
        StringBuilder tFullFileName = new StringBuilder(tFullFileStoredPath);

        tFullFileName.append(File.separator).append(tFileId);

        if(pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        log.debug("Full file name is "+tFullFileName);

        // The generated id has no separator, so only an extension holding path parts can take the
        // name outside the directory checked above.
        checkWithinRootPath(tFullFileName.toString());

        return tFullFileName.toString();
    }
    @Override
    public ReserveNoCmDocInfo reserveNoCmDocument(String pOriginalFullFileName, String pDirName)
    {
        // The id and its directories are produced, and the directories created, but no file is
        // written; the caller receives the path relative to the root and the bare id without
        // extension.
        String tFileId = generateFileId();
        String tFullFileStoredPath = generateFullFileStoredPath(tFileId,pDirName,true);
        ReserveNoCmDocInfo tInfo= new ReserveNoCmDocInfo();
        tInfo.setFilePathToSave(tFullFileStoredPath);
        tInfo.setPhysicalName(tFileId);
        return tInfo;
    }
    @Override
    public synchronized String createFile(byte[] pFile,
                                          String pExtentionName,
                                          String pDirName,
                                          long pLastModifiedTime)
        throws CannotCreateException
    {

        if(pFile == null)
        {
            // Throw IllegalArgumentException
            throw new IllegalArgumentException("Argument pFile cannot be null.");
        }

        String tFullFileName;

        // Get file path and name
        tFullFileName = generateFullFileName(pExtentionName,pDirName);

        // Runs under the instance lock, so no other synchronized call on this instance can take
        // the same name between this existence check and the file being opened; a new id is drawn
        // until the name is free.
        while(FileOperator.fileExists(tFullFileName.toString()))
        {
            log.debug("Full file name " + tFullFileName + " duplicated.");

            tFullFileName = generateFullFileName(pExtentionName,pDirName);
        }

        File tNewFile = new File(tFullFileName.toString());
        BufferedOutputStream tBufferedOutputStream = null;

        try
        {
            // Opening sits in its own try so an open failure is reported apart from a write
            // failure, before the finally below is entered.
            tBufferedOutputStream = new BufferedOutputStream(
                                    new FileOutputStream(tNewFile));
        }
        catch(FileNotFoundException e)
        {
            // Occurs when the file to be created cannot be opened for any
            // reason.
            log.debug("FileNotFoundException occurred.", e);

            throw new CannotCreateException("FileNotFoundException occurred.",
                                            e);
        }

        try
        {
            tBufferedOutputStream.write(pFile);
            tBufferedOutputStream.close();

            // The time is set only after close, since bytes still buffered are written during
            // close and would move the modification time again.
            tNewFile.setLastModified(pLastModifiedTime);
        }
        catch(IOException e)
        {
            // Occurs when there is an I/O error occurred.
            log.debug("IOException occurred.", e);

            throw new CannotCreateException("IOException occurred.",
                                            e);
        }
        finally
        {
            // Releases the file handle when write or close failed; after a normal close it is a
            // second close.
            closeQuietly(tBufferedOutputStream);
        }

        // The id is cut back out of the full name, from after the last separator to the last dot,
        // e.g. .../ef/cd/abcdef.pdf gives abcdef. With no extension the last dot is either absent
        // (-1) or inside a directory name, both before the begin index, so the whole final name is
        // taken.
        int tBeginIndex = tFullFileName.lastIndexOf(File.separatorChar) + 1;
        int tEndIndex = tFullFileName.lastIndexOf('.');

        if(tEndIndex < tBeginIndex)
        {
            // Either the file id haven't extention name part or the dot char
            // belongs to some directory name
            tEndIndex = -1;
        }

        String tFileId = null;

        if(tEndIndex == -1)
        {
            tFileId = tFullFileName.substring(tBeginIndex);
        }
        else
        {
            tFileId = tFullFileName.substring(tBeginIndex, tEndIndex);
        }

        if (log.isInfoEnabled())
        {
            log.info("File id is " + tFileId);
        }

        return tFileId;
    }

    /**
     * Writes under a caller-chosen physical name, placed in the same id-derived directories that
     * getFile, updateFile, deleteFile and the size and time lookups compute, so content written
     * here is found again by those methods with the same name, extension and directory. An
     * existing file is truncated and overwritten.
     */
    @Override
    public synchronized void createFile(byte[] pFile,
                                          String pPhysicalFileName,
                                          String pExtentionName,
                                          String pDirName,
                                          long pLastModifiedTime)
        throws CannotCreateException
    {
        if (pFile == null)
        {
            log.error("The argument 'pFile' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pFile' cannot be null.");
        }
        if (pPhysicalFileName == null || "".equals(pPhysicalFileName))
        {
            log.error("The argument 'pPhysicalFileName' cannot be null or empty.");
            throw new IllegalArgumentException(
                    "The argument 'pPhysicalFileName' cannot be null or empty.");
        }
        if (pDirName == null || "".equals(pDirName))
        {
            log.error("The argument 'pDirName' cannot be null or empty.");
            throw new IllegalArgumentException(
                    "The argument 'pDirName' cannot be null or empty.");
        }

        // Generate the full file path and name
        String tFullFileStoredPath = generateFullFileStoredPath(pPhysicalFileName,pDirName);
        StringBuilder tFullFileName = new StringBuilder(tFullFileStoredPath);
        tFullFileName.append(File.separator).append(pPhysicalFileName);

        if (pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        checkWithinRootPath(tFullFileName.toString());

        File tNewFile = new File(tFullFileName.toString());
        BufferedOutputStream tBufferedOutputStream = null;
        try
        {
            // A FileNotFoundException from opening is an IOException, so it ends in the same
            // CannotCreateException as a write failure.
            tBufferedOutputStream = new BufferedOutputStream(
                                    new FileOutputStream(tNewFile));
            tBufferedOutputStream.write(pFile);
            tBufferedOutputStream.close();

            tNewFile.setLastModified(pLastModifiedTime);
        }
        catch (IOException e)
        {
            // Occurs when there is an I/O error occurred.
            log.debug("IOException occurred.", e);

            throw new CannotCreateException("IOException occurred.",e);
        }
        finally
        {
            closeQuietly(tBufferedOutputStream);
        }
        
    }

    /**
     * Stores at root/pDirName/pFileName[.ext] without id-derived directories, matching the layout
     * getFileDirectly reads, and returns the absolute path string. It is not synchronized, and an
     * existing file with that name is overwritten.
     */
    @Override
    public String createFileDirectly(byte[] pFile, String pFileName, String pExtentionName,
                                     String pDirName, long pLastModifiedTime)
    throws CannotCreateException
    {
        if (pFile == null)
        {
            log.error("The argument 'pFile' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pFile' cannot be null.");
        }
        if (pFileName == null || "".equals(pFileName))
        {
            log.error("The argument 'pFileName' cannot be null or empty.");
            throw new IllegalArgumentException(
                    "The argument 'pFileName' cannot be null or empty.");
        }
        if (pDirName == null || "".equals(pDirName))
        {
            log.error("The argument 'pDirName' cannot be null or empty.");
            throw new IllegalArgumentException(
                    "The argument 'pDirName' cannot be null or empty.");
        }

        // Generate the full file path and name
        StringBuilder tFullFileStoredPath = new StringBuilder(getFileStoredRootPath());
        // Add the sub directory named by pDirName
        if (pDirName != null && !"".equals(pDirName))
        {
            tFullFileStoredPath.append(File.separator).append(pDirName);
        }
        
        // The directory is checked against the root before makeDirs, so a pDirName that escapes
        // the root is rejected before anything is created.
        checkWithinRootPath(tFullFileStoredPath.toString());

        StringBuilder tFullFileName = new StringBuilder(tFullFileStoredPath.toString());
        if(!FileOperator.dirExists(tFullFileName.toString()))
        {
            if(!FileOperator.makeDirs(tFullFileName.toString()))
            {
                // A failure to create the directory is ignored here.
            }
        }
        
        tFullFileName.append(File.separator).append(pFileName);
        if (pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        // Checked again because pFileName and the extension can still carry path parts such as
        // "..".
        checkWithinRootPath(tFullFileName.toString());

        File tNewFile = new File(tFullFileName.toString());

        BufferedOutputStream tBufferedOutputStream = null;
        try
        {
            tBufferedOutputStream = new BufferedOutputStream(
                                        new FileOutputStream(tNewFile));
            tBufferedOutputStream.write(pFile);
            tBufferedOutputStream.flush();
            tBufferedOutputStream.close();

            tNewFile.setLastModified(pLastModifiedTime);
        }
        catch (IOException e)
        {
            // Occurs when there is an I/O error occurred.
            log.debug("IOException occurred.", e);

            throw new CannotCreateException("IOException occurred.", e);
        }
        finally
        {
            closeQuietly(tBufferedOutputStream);
        }

        return tFullFileName.toString();
    }
    
    @Override
    public byte[] getFile(String pPhysicalFileName, String pExtentionName, String pDirName)
        throws FileNotFoundException
    {
        if(pPhysicalFileName == null || "".equals(pPhysicalFileName))
        {
            log.error("The argument 'pPhysicalFileName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pPhysicalFileName' cannot be null.");
        }
        if (pDirName == null || "".equals(pDirName))
        {
            log.error("The argument 'pDirName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pDirName' cannot be null.");
        }

        // Generate the full file path and name
        String tFullFileStoredPath = generateFullFileStoredPath(pPhysicalFileName,pDirName);
        // generateFullFileStoredPath has already created the id-derived directories if they were
        // missing, even though this method only reads.
        StringBuilder tFullFileName = new StringBuilder(tFullFileStoredPath);
        tFullFileName.append(File.separator).append(pPhysicalFileName);

        if (pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        checkWithinRootPath(tFullFileName.toString());

        try
        {
            FileInputStream tFileInputStream = new FileInputStream(tFullFileName.toString());
            try
            {
                // The buffer is sized from available() and filled by one read call; the inner
                // finally closes the stream whether or not reading succeeds.
                byte[] tFileData = new byte[tFileInputStream.available()];
                tFileInputStream.read(tFileData);

                return tFileData;
            }
            finally
            {
                tFileInputStream.close();
            }
        }
        catch(IOException e)
        {
            log.error("Fail to get file named '"+pPhysicalFileName
                        +"' from '"+tFullFileStoredPath+"'.", e);

            // Any I/O failure, including a missing file, is logged with its cause and rethrown as
            // a FileNotFoundException with no message or cause, so callers only learn that the
            // file could not be read.
            throw new FileNotFoundException();
        }
    }
    @Override
    public byte[] getFileDirectly(String pPhysicalFileName, String pExtentionName, String pDirName)
        throws FileNotFoundException
    {
        if(pPhysicalFileName == null || "".equals(pPhysicalFileName))
        {
            log.error("The argument 'pPhysicalFileName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pPhysicalFileName' cannot be null.");
        }
        if (pDirName == null || "".equals(pDirName))
        {
            log.error("The argument 'pDirName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pDirName' cannot be null.");
        }

        // Generate the full file path and name
        StringBuilder tFullFileName = new StringBuilder(getFileStoredRootPath());
        // The layout matches createFileDirectly: the root, pDirName, then the name and optional
        // extension, with no id-derived levels; unlike that method, no directory is created.
        tFullFileName.append(File.separator).append(pDirName);
        tFullFileName.append(File.separator).append(pPhysicalFileName);

        if (pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        checkWithinRootPath(tFullFileName.toString());

        try
        {
            FileInputStream tFileInputStream = new FileInputStream(tFullFileName.toString());
            try
            {
                byte[] tFileData = new byte[tFileInputStream.available()];
                tFileInputStream.read(tFileData);

                return tFileData;
            }
            finally
            {
                tFileInputStream.close();
            }
        }
        catch(IOException e)
        {
            log.error("Fail to get file named '"+pPhysicalFileName
                        +"' from '"+pDirName+"'.", e);

            // Same mapping as getFile: the caller sees a bare FileNotFoundException and the cause
            // is only logged.
            throw new FileNotFoundException();
        }
    }

    @Override
    public synchronized void updateFile(byte[] pFile,
                                        String pPhysicalFileName,
                                        String pExtentionName,String pDirName,long pLastModifiedTime)
        throws FileNotFoundException,
               IOException
    {
        if(pPhysicalFileName == null || "".equals(pPhysicalFileName))
        {
            log.error("The argument 'pPhysicalFileName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pPhysicalFileName' cannot be null.");
        }
        if (pDirName == null || "".equals(pDirName))
        {
            log.error("The argument 'pDirName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pDirName' cannot be null.");
        }

        // Generate the full file path and name
        String tFullFileStoredPath = generateFullFileStoredPath(pPhysicalFileName,pDirName);
        StringBuilder tFullFileName = new StringBuilder(tFullFileStoredPath);
        tFullFileName.append(File.separator).append(pPhysicalFileName);

        if (pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        checkWithinRootPath(tFullFileName.toString());

        File tFile = new File(tFullFileName.toString());

        // Only an existing file is rewritten; FileOutputStream truncates it first, so the new
        // bytes fully replace the old content. A missing file is reported as FileNotFoundException
        // rather than created.
        if (tFile.exists())
        {
            BufferedOutputStream tBufferedOutputStream = new BufferedOutputStream(
                        new FileOutputStream(tFile));

            try
            {
                tBufferedOutputStream.write(pFile);
                tBufferedOutputStream.flush();
            }
            finally
            {
                tBufferedOutputStream.close();
            }

            // As in createFile, the time is applied after close so the last buffered write cannot
            // move it.
            tFile.setLastModified(pLastModifiedTime);
        }
        else
        {
            log.error("Fail to find file at '"+tFullFileName.toString()+"'.");

            throw new FileNotFoundException("Fail to find file at '"
                                            + tFullFileName.toString() + "'.");
        }
    }

    @Override
    public synchronized void deleteFile(String pPhysicalFileName,String pExtentionName,String pDirName)
        throws FileNotFoundException
    {
        if(pPhysicalFileName == null || "".equals(pPhysicalFileName))
        {
            log.error("The argument 'pPhysicalFileName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pPhysicalFileName' cannot be null.");
        }
        if (pDirName == null || "".equals(pDirName))
        {
            log.error("The argument 'pDirName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pDirName' cannot be null.");
        }

        String tFullFileStoredPath = generateFullFileStoredPath(pPhysicalFileName,pDirName);
        StringBuilder tFullFileName = new StringBuilder(tFullFileStoredPath);
        tFullFileName.append(File.separator).append(pPhysicalFileName);

        if (pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        checkWithinRootPath(tFullFileName.toString());

        File tFile = new File(tFullFileName.toString());

        // The existence check comes first so a missing file is reported by exception rather than
        // passing silently.
        if (tFile.exists())
        {
            tFile.delete();
        }
        else
        {
            log.error("Fail to find file at '"+tFullFileName.toString()+"'.");

            throw new FileNotFoundException("Fail to find file at '"
                                            + tFullFileName.toString() + "'.");
        }
    }

    @Override
    public long getFileLastModifiedTime(String pPhysicalFileName,
                                        String pExtentionName, String pDirName)
        throws FileNotFoundException
    {
        // Set only in the existence branch; a missing file throws instead of returning this
        // initial 0.
        long tLastModifiedTime = 0l;

        if(pPhysicalFileName == null || "".equals(pPhysicalFileName))
        {
            log.error("The argument 'pPhysicalFileName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pPhysicalFileName' cannot be null.");
        }
        if (pDirName == null || "".equals(pDirName))
        {
            log.error("The argument 'pDirName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pDirName' cannot be null.");
        }

        String tFullFileStoredPath = generateFullFileStoredPath(pPhysicalFileName,pDirName);
        StringBuilder tFullFileName = new StringBuilder(tFullFileStoredPath);
        tFullFileName.append(File.separator).append(pPhysicalFileName);

        if (pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        checkWithinRootPath(tFullFileName.toString());

        File tFile = new File(tFullFileName.toString());

        if (tFile.exists())
        {
            // File.lastModified gives milliseconds since the epoch, the same unit createFile and
            // updateFile pass to setLastModified.
            tLastModifiedTime = tFile.lastModified();
        }
        else
        {
            log.error("Fail to find file at '"+tFullFileName.toString()+"'.");

            throw new FileNotFoundException("Fail to find file at '"
                                            + tFullFileName.toString() + "'.");
        }

        return tLastModifiedTime;
    }
    
    @Override
    public int getFileSize(String pPhysicalFileName, String pExtentionName,
                           String pDirName) throws IOException
    {
        int tFileSize = 0;
        
        if(pPhysicalFileName == null || "".equals(pPhysicalFileName))
        {
            log.error("The argument 'pPhysicalFileName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pPhysicalFileName' cannot be null.");
        }
        if (pDirName == null || "".equals(pDirName))
        {
            log.error("The argument 'pDirName' cannot be null.");
            throw new IllegalArgumentException(
                    "The argument 'pDirName' cannot be null.");
        }

        String tFullFileStoredPath = generateFullFileStoredPath(pPhysicalFileName,pDirName);
        StringBuilder tFullFileName = new StringBuilder(tFullFileStoredPath);
        tFullFileName.append(File.separator).append(pPhysicalFileName);

        if (pExtentionName != null && !"".equals(pExtentionName))
        {
            tFullFileName.append(".").append(pExtentionName);
        }

        checkWithinRootPath(tFullFileName.toString());

        File tFile = new File(tFullFileName.toString());

        if (tFile.exists())
        {
            FileInputStream tFileInputStream = new FileInputStream(tFile);
            try
            {
                // The size comes from available() on a freshly opened stream and is returned as an
                // int; the stream is closed in the finally.
                tFileSize = tFileInputStream.available();
            }
            finally
            {
                tFileInputStream.close();
            }
        }
        else
        {
            log.error("Fail to find file at '"+tFullFileName.toString()+"'.");

            throw new FileNotFoundException("Fail to find file at '"
                                            + tFullFileName.toString() + "'.");
        }
        
        return tFileSize;
    }
}
