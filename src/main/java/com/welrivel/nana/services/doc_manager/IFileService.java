/*
 * Contract for storing, reading, updating and deleting document files, addressed by document class
 * and document ID, with some calls also taking an explicit path. Creation failures surface as
 * CannotCreateException, while reads, updates, deletes and size queries report
 * FileNotFoundException or IOException.
 */
package com.welrivel.nana.services.doc_manager;

import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.webservice.ReserveNoCmDocInfo;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IFileService
{
  /**
   * Returns a String, whereas the overload below takes the path from the caller and returns
   * nothing.
   */
  public String createFile(byte[] docContent, String docClass, String docID, long date) throws CannotCreateException;

  public void createFile(byte[] docContent, String docClass, String docID, String path, long date) throws CannotCreateException;


  public byte[] getFile(String docClass, String docID, String docDescription) throws FileNotFoundException;

  public void updateFile(byte[] docContent, String docClass, String docID, String path, long date) throws FileNotFoundException, IOException;


  public void deleteFile(String docClass, String docID, String docDescription) throws FileNotFoundException;


  public long getFileLastModifiedTime(String docClass, String docID, String docDescription) throws FileNotFoundException;


  public int getFileSize(String docClass, String docID, String docDescription) throws IOException;


  /**
   * The Directly variants take a docPath where the other reads take a docDescription.
   */
  public String createFileDirectly(byte[] docContent, String docClass, String docID, String docPath, long date) throws CannotCreateException;


  public byte[] getFileDirectly(String docClass, String docID, String docPath) throws FileNotFoundException;


  /**
   * Builds a path string from document ID and class alone and declares no checked exception.
   */
  public String generateFullFileStoredPath(String docID, String docClass);


  public ReserveNoCmDocInfo reserveNoCmDocument(String dataType, String dirPrefix);

  public String getFileStoredRootPath();
}
