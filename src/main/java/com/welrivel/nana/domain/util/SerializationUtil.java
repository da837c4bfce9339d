package com.welrivel.nana.domain.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes and reads Java-serialized objects as files named by an OID under one temp directory.
 */
public class SerializationUtil {

	static NaNaLog log = NaNaLogFactory.getLog(SerializationUtil.class);
	public static String tempDir = System.getProperty("java.io.tmpdir");

	public static String directoryName = "NaNa_DesignTempFile";

	/**
	 * The directory name is resolved as a child of the tmpdir value, whether or not that value ends
	 * with a separator.
	 */
	public static String outputPath = new File(tempDir, directoryName).getPath();
	/**
	 * This method is used to serialize an object into an file;
	 *
	 * @param pObject a Object; The specific object to be serialized
	 * @param pObjectOID a String; the filename of the  tempfile in NaNaDesign will be serialized；
	 */
	public static void serialize(Object pObject, String pObjectOID) {
		// Only serialize creates the directory. Deserializing before any serialize finds no file
		// and returns null.
		SerializationUtil.initialTempfileDirectory();

		log.debug("serialize a tempfile at:" + outputPath + "/" + pObjectOID);

		try (FileOutputStream tFileOutputStream = new FileOutputStream(getTempFile(pObjectOID));
				ObjectOutputStream tObjectOutputStream = new ObjectOutputStream(tFileOutputStream)) {
			tObjectOutputStream.writeObject(pObject);
			tObjectOutputStream.flush();
			tObjectOutputStream.close();
		} catch (Exception ex) {
			log.debug(ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * This method is used to desreialize an object;
	 *
	 * @param pObjectOID a String;  the filename of the  tempfile in NaNaDesign will be deserialized;
	 * @return a Object that has been deserialized;
	 */
	public static Object deserialize(String pObjectOID) {

		log.debug("deserialize a tempfile at:" + outputPath + "/" + pObjectOID);

		try (FileInputStream tFileInputStream = new FileInputStream(getTempFile(pObjectOID));
				ObjectInputStream tObjectInputStream = new ObjectInputStream(tFileInputStream)) {
			Object tObject = tObjectInputStream.readObject();
			tObjectInputStream.close();
			return tObject;
		} catch (Exception ex) {
			log.debug(ex.getMessage());
			ex.printStackTrace();
			// A failed read also returns null, which looks the same as a stored null.
			return null;
		}
	}

	public static void initialTempfileDirectory(){
		File tDesignDir = new File(outputPath);

		if( ! tDesignDir.exists()) {
			// mkdir creates only the last path level, and its result is not checked.
			tDesignDir.mkdir();
			log.debug("create temp directory:" + tDesignDir.getAbsolutePath());
		}
	}

	/**
	 *
	 * remove target file from temp area;
	 * @param pObjectOID
	 */
	public static void remove(String pObjectOID) {
		File tTempFile;
		try {
			tTempFile = getTempFile(pObjectOID);
		} catch (IOException ex) {
			log.debug(ex.getMessage());
			return;
		}
		if(tTempFile.exists()){
			tTempFile.delete();
		}

	}

	private static File getTempFile(String pObjectOID) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the containment check.
		File tBaseDir = new File(outputPath).getCanonicalFile();
		File tTempFile = new File(tBaseDir, pObjectOID).getCanonicalFile();
		// The trailing separator makes a sibling such as "NaNa_DesignTempFileX" fail the prefix
		// test. A name that resolves to the base directory itself fails as well.
		if (!tTempFile.getPath().startsWith(tBaseDir.getPath() + File.separator)) {
			throw new IOException("Invalid tempfile name: " + pObjectOID);
		}
		return tTempFile;
	}
}
