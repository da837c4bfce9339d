package com.welrivel.nana.services.doc_manager;

import com.welrivel.nana.domain.document.CmDocument;
import com.welrivel.nana.domain.document.DocCmItem;
import com.welrivel.nana.domain.document.DocServer;
import com.welrivel.nana.domain.document.DocType;
import com.welrivel.nana.domain.document.IDocument;
import com.welrivel.nana.domain.document.NoCmDocument;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DuplicateIdException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.webservice.ReserveNoCmDocInfo;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean DocManager (remote and local view): the documents of the default DocServer. Their
 * records (NoCmDocument; DocCmItem with its CmDocument versions) are kept in the database, their
 * files under the server's rootDir (relative to nana.home unless absolute) through
 * DefaultFileServiceImpl: NoCmDocument files below "NoCmDocument", versions below "CmDocument",
 * each file named by a generated id (the physicalName) plus the extension of its logical name.
 * Documents are found by their id; the methods taking a path take it relative to the root.
 */
public class DocManagerBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    private static final String NOCM_DIR = "NoCmDocument";
    private static final String CM_DIR = "CmDocument";

    private SessionContext ctx;
    private NaNaLog log;
    private PersistentObjectHelper objectHelper;

    private NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(getClass());
        }
        return log;
    }

    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }

    public void ejbCreate() throws CreateException {
        getLog().info("Session bean " + getClass().getName() + " created.");
    }

    public void ejbRemove() {
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    // ------------------------------------------------------------------ documents not versioned

    /**
     * Stores a new document whose id no other NoCmDocument has.
     *
     * @param pFileName the logical name, its extension is the file's
     * @param pFilePath the relative directory reserveNoCmDocument returned, then pParameter is the
     *            physical name it returned with it; empty: a file name is generated
     * @param pDocClass OID of the DocType, the attachment type when empty
     * @param pDestPath when given, a copy of the file is also written there (relative to the root)
     */
    public NoCmDocument createNoCmDocument(byte[] pDoc, String pFileName, String pId, String pDescription,
        String pFilePath, String pDocClass, String pDestPath, String pParameter)
        throws DuplicateIdException, CannotCreateException, NotFoundException {
        if (!findAll(NoCmDocument.class, "id", pId, LockType.NOLOCK).isEmpty()) {
            throw fail(new DuplicateIdException("A document with this id exists already.", pId));
        }
        Timestamp tNow = DateTimeUtil.getGMTNow();
        NoCmDocument tDoc = newNoCmDocument(pId, pFileName, null, isEmpty(pDocClass) ? DocType.ATTACHMENT_DOCTYPE_OID
            : pDocClass, pDescription, tNow);
        if (isEmpty(pFilePath)) {
            tDoc.setPhysicalName(store(pDoc, tDoc.getExtentionName(), NOCM_DIR, tNow));
        } else if (isEmpty(pParameter) || !Paths.get(getFileService().getFileStoredRootPath(), pFilePath).normalize()
            .equals(Paths.get(getFileService().generateFullFileStoredPath(pParameter, NOCM_DIR)).normalize())) {
            throw fail(new CannotCreateException("'" + pFilePath + "' is no place reserved for file '" + pParameter
                + "'."));
        } else {
            storeAs(pDoc, pParameter, tDoc.getExtentionName(), NOCM_DIR, tNow);
            tDoc.setPhysicalName(pParameter);
        }
        create(tDoc);
        if (!isEmpty(pDestPath)) {
            write(pDestPath, pDoc, tNow.getTime());
        }
        return tDoc;
    }

    /**
     * Stores a new document under a given OID (generated when null): created time, content (no file
     * when null, e.g. a URL), id, original name, creator OID, DocType OID, process and form instance
     * OIDs, description and URL.
     */
    public NoCmDocument createNoCmDocument(String pOID, Timestamp pCreatedTime, byte[] pContent, String pDocId,
        String pOriginalName, String pCreatorOID, String pTypeOID, String pProcessInstanceOID,
        String pFormInstanceOID, String pDescription, String pUrl)
        throws DuplicateIdException, CannotCreateException, NotFoundException {
        if (pOID != null && !findAll(NoCmDocument.class, "OID", pOID, LockType.NOLOCK).isEmpty()) {
            throw fail(new DuplicateIdException("A document with this OID exists already.", pOID));
        }
        Timestamp tCreated = pCreatedTime == null ? DateTimeUtil.getGMTNow() : pCreatedTime;
        NoCmDocument tDoc = newNoCmDocument(pDocId, pOriginalName, pCreatorOID, pTypeOID, pDescription, tCreated);
        try {
            tDoc.setOID(pOID);
        } catch (IllegalArgumentException e) {
            throw fail(new CannotCreateException(e.getMessage(), e));
        }
        tDoc.setProcessInstanceOID(pProcessInstanceOID);
        tDoc.setFormInstanceOID(pFormInstanceOID);
        tDoc.setUrl(pUrl);
        if (pContent != null) {
            tDoc.setPhysicalName(store(pContent, tDoc.getExtentionName(), NOCM_DIR, tCreated.getTime()));
        }
        create(tDoc);
        return tDoc;
    }

    /** The eleven-argument createNoCmDocument for a document of no process instance (yet). */
    public NoCmDocument createNoCmDocument(String pOID, Timestamp pCreatedTime, byte[] pContent, String pDocId,
        String pOriginalName, String pCreatorOID, String pTypeOID, String pFormInstanceOID, String pDescription,
        String pUrl) throws DuplicateIdException, CannotCreateException, NotFoundException {
        return createNoCmDocument(pOID, pCreatedTime, pContent, pDocId, pOriginalName, pCreatorOID, pTypeOID, null,
            pFormInstanceOID, pDescription, pUrl);
    }

    /** Replaces the content of document pDocId; a non-empty pDocPath gives its new logical name. */
    public void updateNoCmDocument(byte[] pDocContent, String pDocId, String pDocPath) throws NotFoundException {
        NoCmDocument tDoc = findNoCm("id", pDocId, LockType.WRITE);
        if (tDoc.getPhysicalName() == null) {
            throw fail(new NotFoundException("Document " + pDocId + " has no stored file."));
        }
        try {
            getFileService().updateFile(pDocContent, tDoc.getPhysicalName(), tDoc.getExtentionName(), NOCM_DIR,
                System.currentTimeMillis());
        } catch (FileNotFoundException e) {
            throw fail(new NotFoundException("The file of document " + pDocId + " is missing.", e));
        } catch (IOException e) {
            throw new ServiceException("Fail to write the file of document " + pDocId + ".", e);
        }
        if (!isEmpty(pDocPath)) {
            tDoc.setLogicalName(new File(pDocPath).getName());
        }
    }

    /** Records that document pDocId was received: pRemark becomes its description. */
    public void updateNoCmDocRecd(String pDocPath, String pDocId, String pRemark) throws NotFoundException {
        NoCmDocument tDoc = findNoCm("id", pDocId, LockType.WRITE);
        tDoc.setDescription(pRemark);
        if (!isEmpty(pDocPath)) {
            tDoc.setLogicalName(new File(pDocPath).getName());
        }
    }

    public void deleteNoCmDocument(String pDocId) throws NotFoundException {
        NoCmDocument tDoc = findNoCm("id", pDocId, LockType.NOLOCK);
        remove(NoCmDocument.class, tDoc.getOID());
        erase(tDoc);
    }

    /** The document whose file is pKey, else the one whose id is pKey. */
    public NoCmDocument getDocumentBypFileName(String pKey) throws NotFoundException {
        List tDocs = findAll(NoCmDocument.class, "physicalName", pKey, LockType.NOLOCK);
        return tDocs.isEmpty() ? findNoCm("id", pKey, LockType.NOLOCK) : (NoCmDocument) tDocs.get(0);
    }

    /** Full path of the file of document pDocId. */
    public String getPathForNoCmDoc(String pDocId) throws NotFoundException {
        NoCmDocument tDoc = findNoCm("id", pDocId, LockType.NOLOCK);
        if (tDoc.getPhysicalName() == null) {
            throw fail(new NotFoundException("Document " + pDocId + " has no stored file."));
        }
        return getFileService().generateFullFileStoredPath(tDoc.getPhysicalName(), NOCM_DIR) + File.separator
            + tDoc.getPhysicalName() + (isEmpty(tDoc.getExtentionName()) ? "" : "." + tDoc.getExtentionName());
    }

    /** Every document whose id is pFileID. */
    public List getNoCmDocuments(String pFileID) {
        return findAll(NoCmDocument.class, "id", pFileID, LockType.NOLOCK);
    }

    /**
     * A place for a new document's file: its relative directory and physical name, for
     * createNoCmDocument. pParameter (the file's original name) is only logged.
     */
    public ReserveNoCmDocInfo reserveNoCmDocument(String pParameter) {
        ReserveNoCmDocInfo tInfo = getFileService().reserveNoCmDocument(pParameter, NOCM_DIR);
        tInfo.setDocServerId(getDocServer().getId());
        if (getLog().isDebugEnabled()) {
            getLog().debug("File " + tInfo.getPhysicalName() + " reserved for " + pParameter);
        }
        return tInfo;
    }

    // ------------------------------------------------------------------ versioned documents

    /** A new DocCmItem pId (type pDocClass, the attachment type when empty) with version 1. */
    public DocCmItem createCmDocument(byte[] pDoc, String pFileName, String pId, String pDescription,
        String pFilePath, String pDocClass) throws CannotCreateException, NotFoundException {
        if (!findAll(DocCmItem.class, "id", pId, LockType.NOLOCK).isEmpty()) {
            throw fail(new CannotCreateException("A document with id " + pId + " exists already."));
        }
        DocCmItem tItem = new DocCmItem();
        try {
            tItem.setId(pId);
        } catch (IllegalArgumentException e) {
            throw fail(new CannotCreateException(e.getMessage(), e));
        }
        tItem.setTypeOID(isEmpty(pDocClass) ? DocType.ATTACHMENT_DOCTYPE_OID : pDocClass);
        create(tItem);
        addVersion(tItem, pDoc, pFileName, pDescription, null);
        return tItem;
    }

    public void updateCmDocument(String pDocId, byte[] pDoc, String pFileName, String pCreatorOID)
        throws CannotCreateException, NotFoundException {
        updateCmDocument(pDocId, pDoc, pFileName, pCreatorOID, false);
    }

    /**
     * Adds a version to DocCmItem pDocId, made by pCreatorOID; with pIsNotRename it keeps the name
     * of the last version, else it takes pFileName.
     */
    public void updateCmDocument(String pDocId, byte[] pDoc, String pFileName, String pCreatorOID,
        boolean pIsNotRename) throws CannotCreateException, NotFoundException {
        DocCmItem tItem = findCmItem(pDocId, LockType.WRITE);
        CmDocument tLast = lastVersion(tItem);
        tItem.propagateVersion();
        addVersion(tItem, pDoc, pIsNotRename ? tLast.getLogicalName() : pFileName, tLast.getDescription(),
            pCreatorOID);
    }

    /** Deletes DocCmItem pDocId with all its versions. */
    public void deleteCmDocument(String pDocId) throws NotFoundException {
        DocCmItem tItem = findCmItem(pDocId, LockType.NOLOCK);
        for (Iterator tIter = new ArrayList(tItem.getVersions()).iterator(); tIter.hasNext();) {
            CmDocument tVersion = (CmDocument) tIter.next();
            remove(CmDocument.class, tVersion.getOID());
            erase(tVersion);
        }
        remove(DocCmItem.class, tItem.getOID());
    }

    /** DocCmItem pDocId with its versions. */
    public DocCmItem getDocCmItemDTO(String pDocId) throws NotFoundException {
        DocCmItem tItem = findCmItem(pDocId, LockType.NOLOCK);
        tItem.getVersions().iterator();
        return tItem;
    }

    // ------------------------------------------------------------------ contents and files

    /** Content of version pVersion of DocCmItem pDocId. */
    public byte[] getDocument(String pDocId, int pVersion) throws NotFoundException {
        try {
            return read(findCmItem(pDocId, LockType.NOLOCK).findVersion(pVersion));
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw fail(new NotFoundException("Document " + pDocId + " has no version " + pVersion + ".", e));
        }
    }

    /** Content of the last version of DocCmItem pDocId, else of the NoCmDocument pDocId. */
    public byte[] getDocument(String pDocId) throws NotFoundException {
        List tItems = findAll(DocCmItem.class, "id", pDocId, LockType.NOLOCK);
        if (!tItems.isEmpty()) {
            return read(lastVersion((DocCmItem) tItems.get(0)));
        }
        return read(findNoCm("id", pDocId, LockType.NOLOCK));
    }

    /** Content of the file pFileToGet (relative to the root); pDocDescription is only logged. */
    public byte[] getDocument(String pFileToGet, String pDocDescription) throws NotFoundException {
        try {
            return Files.readAllBytes(underRoot(pFileToGet));
        } catch (IOException e) {
            throw fail(new NotFoundException("Cannot read file " + pFileToGet + " (" + pDocDescription + ").", e));
        }
    }

    /** Deletes a version (CmDocument) or a NoCmDocument, with its file. */
    public void deleteDocument(IDocument pDoc) throws NotFoundException {
        Class tClass = pDoc instanceof CmDocument ? CmDocument.class : NoCmDocument.class;
        String tOID = ((com.welrivel.nana.domain.PersistentObject) pDoc).getOID();
        if (findAll(tClass, "OID", tOID, LockType.NOLOCK).isEmpty()) {
            throw fail(new NotFoundException("Document " + pDoc.getLogicalName() + " (OID=" + tOID
                + ") cannot be found."));
        }
        remove(tClass, tOID);
        erase(pDoc);
    }

    /**
     * Stores pDocContent as file pFilePathAndName (relative to the root; pDocName when empty), last
     * modified at pParameter.
     */
    public void receiveDocument(byte[] pDocContent, String pDocName, String pDocId, String pFilePathAndName,
        long pParameter) {
        String tPath = isEmpty(pFilePathAndName) ? pDocName : pFilePathAndName;
        write(tPath, pDocContent, pParameter);
        getLog().debug("Document " + pDocId + " received as " + tPath);
    }

    /** The content of pDoc, also copied to pFilePathAndName (relative to the root) when given. */
    public byte[] distributeDocument(String pFilePathAndName, IDocument pDoc) throws NotFoundException {
        byte[] tContent = read(pDoc);
        if (!isEmpty(pFilePathAndName)) {
            write(pFilePathAndName, tContent, System.currentTimeMillis());
        }
        return tContent;
    }

    public long getFileLastModifiedTime(IDocument pDoc) throws NotFoundException {
        try {
            return getFileService().getFileLastModifiedTime(physicalNameOf(pDoc), pDoc.getExtentionName(),
                dirOf(pDoc));
        } catch (FileNotFoundException e) {
            throw fail(new NotFoundException("The file of document " + pDoc.getLogicalName() + " is missing.", e));
        }
    }

    /** Deletes file pFileName (relative to the root); pAgentClass and pNotify are only logged. */
    public void deleteFile(String pFileName, String pAgentClass, String pNotify) {
        try {
            Files.delete(underRoot(pFileName));
        } catch (IOException e) {
            throw new ServiceException("Fail to delete file " + pFileName + ".", e);
        }
        getLog().debug("File " + pFileName + " deleted (" + pAgentClass + ", " + pNotify + ").");
    }

    // ------------------------------------------------------------------ helpers

    private DocServer getDocServer() {
        try {
            return ServiceLocator.getInstance().getDocManagerFactoryLocal().getDefaultDocServer();
        } catch (NotFoundException e) {
            throw new ServiceException("There is no default document server.", e);
        }
    }

    /** The files of the default DocServer; a relative rootDir lies in nana.home. */
    private IFileService getFileService() {
        DocServer tServer = getDocServer();
        if (isEmpty(tServer.getRootDir())) {
            throw new ServiceException("Document server " + tServer.getId() + " has no root directory.");
        }
        File tRoot = new File(tServer.getRootDir().trim());
        if (!tRoot.isAbsolute()) {
            tRoot = new File(System.getProperty("nana.home"), tServer.getRootDir().trim());
        }
        return new DefaultFileServiceImpl(tRoot.getAbsolutePath());
    }

    /** pPath relative to the root, refused when it leads out of it. */
    private Path underRoot(String pPath) {
        Path tRoot = Paths.get(getFileService().getFileStoredRootPath()).normalize();
        Path tPath = tRoot.resolve(pPath == null ? "" : pPath).normalize();
        if (!tPath.startsWith(tRoot) || tPath.equals(tRoot)) {
            throw new ServiceException("Path '" + pPath + "' is outside the document root.");
        }
        return tPath;
    }

    private void write(String pPath, byte[] pContent, long pLastModified) {
        Path tPath = underRoot(pPath);
        try {
            Files.createDirectories(tPath.getParent());
            Files.write(tPath, pContent);
            tPath.toFile().setLastModified(pLastModified);
        } catch (IOException e) {
            throw new ServiceException("Fail to write file " + pPath + ".", e);
        }
    }

    private NoCmDocument newNoCmDocument(String pId, String pName, String pCreatorOID, String pTypeOID,
        String pDescription, Timestamp pCreated) {
        NoCmDocument tDoc = new NoCmDocument();
        tDoc.setId(pId);
        tDoc.setLogicalName(pName == null ? null : new File(pName).getName());
        tDoc.setExtentionName(extensionOf(pName));
        tDoc.setCreatorOID(pCreatorOID);
        tDoc.setTypeOID(pTypeOID);
        tDoc.setDescription(pDescription);
        tDoc.setCreatedTime(pCreated);
        return tDoc;
    }

    /** Stores version lastVersion of pItem. */
    private void addVersion(DocCmItem pItem, byte[] pContent, String pFileName, String pDescription,
        String pCreatorOID) throws CannotCreateException {
        Timestamp tNow = DateTimeUtil.getGMTNow();
        CmDocument tVersion = new CmDocument(pFileName == null ? null : new File(pFileName).getName(), pCreatorOID);
        tVersion.setContainerOID(pItem.getOID());
        tVersion.setVersion(pItem.getLastVersion());
        tVersion.setExtentionName(extensionOf(pFileName));
        tVersion.setDescription(pDescription);
        tVersion.setCreatedTime(tNow);
        tVersion.setFileSize(pContent == null ? 0 : pContent.length);
        tVersion.setPhysicalName(store(pContent, tVersion.getExtentionName(), CM_DIR, tNow));
        create(tVersion);
        pItem.addVersion(tVersion);
    }

    private CmDocument lastVersion(DocCmItem pItem) throws NotFoundException {
        try {
            return pItem.getLastVersionDocument();
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw fail(new NotFoundException("Document " + pItem.getId() + " has no last version.", e));
        }
    }

    private String store(byte[] pContent, String pExtension, String pDir, Timestamp pTime)
        throws CannotCreateException {
        return store(pContent, pExtension, pDir, pTime.getTime());
    }

    /** A new file with a generated name; the name. */
    private String store(byte[] pContent, String pExtension, String pDir, long pTime) throws CannotCreateException {
        if (pContent == null) {
            throw fail(new CannotCreateException("A document needs content."));
        }
        try {
            return getFileService().createFile(pContent, pExtension, pDir, pTime);
        } catch (CannotCreateException e) {
            throw fail(e);
        }
    }

    private void storeAs(byte[] pContent, String pName, String pExtension, String pDir, Timestamp pTime)
        throws CannotCreateException {
        if (pContent == null) {
            throw fail(new CannotCreateException("A document needs content."));
        }
        try {
            getFileService().createFile(pContent, pName, pExtension, pDir, pTime.getTime());
        } catch (CannotCreateException e) {
            throw fail(e);
        }
    }

    private byte[] read(IDocument pDoc) throws NotFoundException {
        try {
            return getFileService().getFile(physicalNameOf(pDoc), pDoc.getExtentionName(), dirOf(pDoc));
        } catch (FileNotFoundException e) {
            throw fail(new NotFoundException("The file of document " + pDoc.getLogicalName() + " is missing.", e));
        }
    }

    /** Deletes the file of a document; a missing one is only logged. */
    private void erase(IDocument pDoc) {
        if (pDoc.getPhysicalName() == null) {
            return;
        }
        try {
            getFileService().deleteFile(pDoc.getPhysicalName(), pDoc.getExtentionName(), dirOf(pDoc));
        } catch (FileNotFoundException e) {
            getLog().warn("The file of document " + pDoc.getLogicalName() + " was missing already.");
        }
    }

    private String physicalNameOf(IDocument pDoc) throws NotFoundException {
        if (pDoc.getPhysicalName() == null) {
            throw fail(new NotFoundException("Document " + pDoc.getLogicalName() + " has no stored file."));
        }
        return pDoc.getPhysicalName();
    }

    private static String dirOf(IDocument pDoc) {
        return pDoc instanceof CmDocument ? CM_DIR : NOCM_DIR;
    }

    private static String extensionOf(String pName) {
        String tName = pName == null ? "" : new File(pName).getName();
        int tDot = tName.lastIndexOf('.');
        return tDot < 0 ? null : tName.substring(tDot + 1);
    }

    private static boolean isEmpty(String pValue) {
        return pValue == null || pValue.trim().length() == 0;
    }

    private NoCmDocument findNoCm(String pColumn, String pValue, LockType pLock) throws NotFoundException {
        List tDocs = findAll(NoCmDocument.class, pColumn, pValue, pLock);
        if (tDocs.isEmpty()) {
            throw fail(new NotFoundException("No document has " + pColumn + " " + pValue + "."));
        }
        return (NoCmDocument) tDocs.get(0);
    }

    private DocCmItem findCmItem(String pId, LockType pLock) throws NotFoundException {
        List tItems = findAll(DocCmItem.class, "id", pId, pLock);
        if (tItems.isEmpty()) {
            throw fail(new NotFoundException("No versioned document has id " + pId + "."));
        }
        return (DocCmItem) tItems.get(0);
    }

    /** The objects of pClass (table of its name) whose column pColumn holds pValue. */
    private List findAll(Class pClass, String pColumn, String pValue, LockType pLock) {
        List tOIDs = new ArrayList();
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        try {
            PreparedStatement tStmt = tHelper.createPrepareStatement("SELECT OID FROM " + pClass.getSimpleName()
                + " WHERE " + pColumn + " = ? ORDER BY OID");
            tStmt.setString(1, pValue);
            ResultSet tRS = tStmt.executeQuery();
            while (tRS.next()) {
                tOIDs.add(tRS.getString(1));
            }
            tRS.close();
        } catch (Exception e) {
            throw new ServiceException("Fail to find " + pClass.getSimpleName() + " by " + pColumn + ".", e);
        } finally {
            tHelper.releaseResource();
        }
        List tRtn = new ArrayList();
        for (Iterator tIter = tOIDs.iterator(); tIter.hasNext();) {
            try {
                tRtn.add(getObjectHelper().findByPrimaryKey(pClass, (String) tIter.next(), pLock));
            } catch (ObjectNotFoundException e) {
                // removed meanwhile
            } catch (PersistenceException e) {
                throw new ServiceException("Fail to load " + pClass.getSimpleName() + ".", e);
            }
        }
        return tRtn;
    }

    private void create(Object pObject) {
        try {
            getObjectHelper().create(pObject);
        } catch (PersistenceException e) {
            throw new ServiceException("Fail to store " + pObject.getClass().getSimpleName() + ".", e);
        }
    }

    private void remove(Class pClass, String pOID) {
        try {
            getObjectHelper().remove(pClass, pOID);
        } catch (PersistenceException e) {
            throw new ServiceException("Fail to remove " + pClass.getSimpleName() + " " + pOID + ".", e);
        }
    }

    /** Rolls the transaction back and hands the exception on to be thrown. */
    private <T extends Exception> T fail(T pException) {
        getLog().error(pException.getMessage());
        ctx.setRollbackOnly();
        return pException;
    }
}
