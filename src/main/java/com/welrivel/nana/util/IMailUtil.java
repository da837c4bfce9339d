package com.welrivel.nana.util;

import java.util.Collection;
import java.util.Map;

/**
 * <p>
 * Interface for sending mail.
 * </p>
 * 
 */
public interface IMailUtil {

    /**
     * a public mime file type string for a generic PDF document.
     */
    public static final String MIME_PDF_DES = "application/pdf; charset=UTF-8";

    /**
     * a public mime file type string for a generic text document.
     */
    public static final String MIME_TEXT_DES = "application/txt; charset=UTF-8";

    /**
     * a public mime file type string for a generic MS Excel document.
     */
    public static final String MIME_MS_EXCEL_DES = "application/vnd.ms-excel; charset=UTF-8";

    /**
     * a public mime file type string for a generic MS MSWord document.
     */
    public static final String MIME_MS_WORD_DES = "application/vnd.ms-word; charset=UTF-8";

    /**
     * a public mime file type string for a generic MS PowerPoint document.
     */
    public static final String MIME_MS_POWERPOINT_DES = "application/vnd.ms-powerpoint; charset=UTF-8";

    /**
     * a public mime file type string for a generic MS Visio document.
     */
    public static final String MIME_MS_VISIO_DES = "application/vnd.visio; charset=UTF-8";

    /**
     * a public mime file type string for a generic MS JPEG image file.
     */
    public static final String MIME_IMG_JPG_DES = "image/jpg; charset=UTF-8";

    /**
     * a public mime file type string for a generic GIF image file.
     */
    public static final String MIME_IMG_GIF_DES = "image/gif; charset=UTF-8";

    /**
     * a public mime file type string for a generic TIFF image file.
     */
    public static final String MIME_IMG_TIF_DES = "image/tiff; charset=UTF-8";

    /**
     * a public mime file type string for a generic BMP image file.
     */
    public static final String MIME_IMG_BMP_DES = "image/bmp; charset=UTF-8";

    /**
     * a public mime file type string for a generic PNG image file.
     */
    public static final String MIME_IMG_PNG_DES = "image/png; charset=UTF-8";

    /**
     * a public mime file type string for a generic ZIP file.
     */
    public static final String MIME_ZIP_DES = "application/zip; charset=UTF-8";

    /**
     * a public mime file type string for a generic Tar file.
     */
    public static final String MIME_TAR_DES = "application/x-tar; charset=UTF-8";

    /**
     * a public mime file type string for a generic XML file.
     */
    public static final String MIME_XML_DES = "application/xml; charset=UTF-8";

    /**
     * a public mime file type string for a generic MSG file.
     */
    public static final String MIME_MSG_DES = "application/vnd.ms-outlook; charset=UTF-8";

    /**
     * a public mime file type string for a dwg file.
     */
    public static final String MIME_DWG_DES = "image/vnd.dwg; charset=UTF-8";

    /**
     * a public mime file type string for a dxf file.
     */
    public static final String MIME_DXF_DES = "image/vnd.dxf; charset=UTF-8";

    public Map sendMail(String from, String to, String subject,
            Collection<? extends MailDTO> dTOCollection, String accessLogDomImpl) throws SystemException;

    void sendMail(String from, String to, String cc, String bcc, String subject, String content, String encoding)
            throws SystemException;

    void sendMail(String from, String to, String cc, String bcc, String subject, String content, String encoding,
            byte[] attachment, String fileName) throws SystemException;

    /**
     * A public method to send email with dynamic content and file based attachment.
     * 
     * @param to
     *            - email recipient
     * @param cc
     *            - cc'ed recipients
     * @param bcc
     *            - bcc'ed recipient
     * @param files
     *            - List of files
     * @param mailDTO
     *            - mailDTO
     * @param pDomImpl
     *            - mailsAccessLog dom
     */
    public void sendMail(String to, String cc, String bcc, String[] files, MailDTO mailDTO,
            String pDomImpl) throws SystemException;

    public void sendMail(String from, String to, String cc, String bcc, String subject,
            Collection<String> recipients, String content) throws SystemException;

}
