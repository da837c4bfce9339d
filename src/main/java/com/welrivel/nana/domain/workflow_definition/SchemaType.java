package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;
import com.sun.msv.driver.textui.DebugController;
import com.sun.msv.generator.DataTypeGenerator;
import com.sun.msv.generator.DataTypeGeneratorImpl;
import com.sun.msv.generator.Generator;
import com.sun.msv.generator.GeneratorOption;
import com.sun.msv.generator.SchemaLocationRemover;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.util.ExpressionPrinter;
import com.sun.msv.grammar.util.RefExpRemover;
import com.sun.msv.grammar.xmlschema.ElementDeclExp;
import com.sun.msv.grammar.xmlschema.XMLSchemaGrammar;
import com.sun.msv.grammar.xmlschema.XMLSchemaSchema;
import com.sun.msv.reader.util.GrammarLoader;
import com.sun.msv.util.StringPair;
import com.sun.msv.verifier.ValidationUnrecoverableException;
import com.sun.msv.verifier.identity.IDConstraintChecker;
import com.sun.msv.verifier.jarv.TheFactoryImpl;
import com.sun.msv.verifier.regexp.ElementsOfConcernCollector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.xs.XSImplementation;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xml.resolver.tools.CatalogResolver;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.iso_relax.verifier.Verifier;
import org.iso_relax.verifier.VerifierConfigurationException;
import org.iso_relax.verifier.VerifierFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 *
 * <p>Title: SchemaType </p>
 * <p>Description: this is a mapping to the <b>SchemaType</b> element
 * in <code>workflow_definition.xsd</code>. It is a wrapper of XMLSchema,
 * contains various kinds of methods to handle XMLSchema.</p>
 */
public class SchemaType extends PersistentObject implements IDataType {

  private static NaNaLog log = NaNaLogFactory.getLog(SchemaType.class);

  /**
   * To save the content of XMLSchema.
   */
  private String content;

  /**
   * Return the content of XMLSchema.
   * @return String
   */
  public String getContent() {
    return content;
  }

  /**
   * Set the content of XMLSchema
   * @param pNewValue String
   */
  public void setContent(String pNewValue) {
    content = pNewValue;
  }

  /**
   * Set the content of XMLSchema
   * @param pNewNode Node. It should be W3C DOM Document Node.
   * @throws TransformerConfigurationException
   * @throws TransformerException
   */
  public void setContent(Node pNewNode) throws TransformerConfigurationException, TransformerException {
    DOMSource   domSource   = new DOMSource(pNewNode);
    StringWriter writer     = new StringWriter() ;
    StreamResult  result    = new StreamResult(writer) ;
    TransformerFactory tf   = TransformerFactory.newInstance() ;
    Transformer transformer = tf.newTransformer() ;

    transformer.transform(domSource, result) ;
    String tContent = writer.toString();
    setContent(tContent);
  }

  /**
   * save the Element Name of XMLSchema<br/>
   * The format of elementName should be like :<br/>
   *   "{targetNamespace}ElementName"
   */
  private String elementName = null;

  /**
   * return the Element name of XMLSchema
   * @return String
   */
  public String getElementName() {
    return elementName;
  }

  /**
   * Set the Element name of XMLSchema, e.g. "{targetNamespace}Person".
   * @param pNewValue String
   */
  public void setElementName(String pNewValue) {
    elementName = pNewValue;
  }

  /**
   * return the Element name of XMLSchema as QName
   * @return QName
   */
  public QName getElementQName() {
    if(elementName != null) {
      // QName.valueOf parses "{urn:a}Person" into namespace "urn:a" and local part "Person". A
      // string without braces becomes a local part with an empty namespace, and a malformed one is
      // printed and mapped to null.
      try {
        return QName.valueOf(elementName);
      } catch (Exception ex) {
        ex.printStackTrace();
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * set the Element name of XMLSchema using QName.
   * @param pNewValue QName
   */
  public void setElementQName(QName pNewValue) {
    if(pNewValue != null) {
      elementName = pNewValue.toString();
    } else {
      elementName = null;
    }
  }

  /**
   * save the Type Name of XMLSchema
   * The format of typeName should be like :<br/>
   *   "{targetNamespace}TypeName"
   */
  private String typeName;

  /**
   * return the Qualified Type name of XMLSchema
   * @return String
   */
  public String getTypeName() {
    return typeName;
  }

  /**
   * Set the Qualified Type name of XMLSchema.
   * @param pNewValue String
   */
  public void setTypeName(String pNewValue) {
    typeName = pNewValue;
  }

  /**
   * return the QName of XMLSchema
   * @return QName
   */
  public QName getTypeQName() {
    if(typeName != null){
      try {
        return QName.valueOf(typeName);
      } catch (Exception ex) {
        ex.printStackTrace();
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Set the Qualified Type name of XMLSchema
   * @param pNewValue QName
   */
  public void setTypeQName(QName pNewValue) {
    if(pNewValue != null) {
      typeName = pNewValue.toString();
    } else {
      typeName = null;
    }
  }

  /**
   * In this implementation, a schema can be declared in 4 ways:<br>
   * <li> Declared only by specifying its element name
   * <li> Declared only by specifying its QName(type name)
   * <li> Declared by both of its element name and QName.
   * <li> Not declared
   */
  public static final short DECLARED_AS_ELEMNENT = 0;
  public static final short DECLARED_AS_TYPE     = 1;
  public static final short DECLARED_BOTH        = 2;
  public static final short DECLARED_NOTHING     = 3;

  /**
   * Return the declare-mode of this XMLSchema<br>
   * Type of means:<br>
   * <li> Only specifying its element name <li> Only specifying type name<br>
   * <li> Both of the Qualified type and element name were specified.<br>
   * <li> or not specified
   * @return short 0-SchemaType.DECLARED_AS_ELEMNENT 1-SchemaType.DECLARED_AS_TYPE 2-SchemaType.DECLARED_BOTH 3-SchemaType.DECLARED_NOTHING
   */
  public short getDeclaredMode() {
    if (getElementName() != null && getTypeName() != null) {
      return DECLARED_BOTH;
    }
    if (getElementName() != null && getTypeName() == null) {
      return DECLARED_AS_ELEMNENT;
    }
    if (getElementName() == null && getTypeName() != null) {
      return DECLARED_AS_TYPE;
    }
    return DECLARED_NOTHING;

  }

  /**
   * Return the format of schema as XML<br/>
   * The behaviors are difference by the getDeclaredMode() result:<br/>
   * <li> If getDeclaredMode()==DECLARED_AS_TYPE, it will append an element declaration which refers to the QName at the end of this element.</li>
   * <li> Otherwise, it will return the schema as is.</li>
   * @return Document
   */
  public Node getAsNode() throws TransformerConfigurationException, TransformerException {
    Node node = null;
    String tContent = getContent();
    if (tContent == null) {
      tContent = "";
    }
    StringReader reader = new StringReader(tContent);
    StreamSource streamSource = new StreamSource(reader);
    DOMResult domResult = new DOMResult();
    TransformerFactory tf = TransformerFactory.newInstance() ;
    Transformer transformer = tf.newTransformer() ;
    transformer.transform(streamSource, domResult) ;
    node = domResult.getNode();
    // Only a type-only schema gets an element declaration added, which makes it usable as a
    // validation or generation root.
    if (getDeclaredMode() == DECLARED_AS_TYPE) {
      // The identity transform of a stream source yields a Document, which this cast and
      // getDocumentElement rely on.
      Document tSchemaDoc = (Document) node;
      Element tSchemaElem = tSchemaDoc.getDocumentElement();
      Attr tTargeNStAttr = tSchemaElem.getAttributeNode("targetNamespace");
      if (tTargeNStAttr == null) {
        throw new IllegalArgumentException("targetNamespace cannot be empty.");
      }
      String tTargetNS = tTargeNStAttr.getValue();

      String tTargetNSLocalName = null;
      // Get the local name of targetNamespace
      NamedNodeMap tAttrs = tSchemaElem.getAttributes();
      for (int i = 0; i < tAttrs.getLength();i++) {
        Attr tAttr = (Attr) tAttrs.item(i);
        if (tAttr.getNodeName().indexOf(":") == -1) {
          // It's not an attribute of name space.
          continue;
        }
        String tTmpLocalName = null;
        String tTmpPrefix = null;
        StringTokenizer st = new StringTokenizer(tAttr.getNodeName(),":");
        if(st.hasMoreTokens()) {
          tTmpPrefix = st.nextToken();
        }
        if(st.hasMoreTokens()) {
          tTmpLocalName = st.nextToken();
        }
        if(tTmpPrefix != null && tTmpPrefix.equals("xmlns")
            && tAttr.getNodeValue().equals(tTargetNS)) {
          tTargetNSLocalName = tTmpLocalName;
          break;
        }
      }

      // Example: with xmlns:tns equal to targetNamespace and typeName "{urn:a}Person", this
      // appends an element named "Person" with type "tns:Person" as the last child of the schema
      // root.
      Element tDeclaredElem = tSchemaDoc.createElement(tSchemaElem.getNodeName().substring(0, tSchemaElem.getNodeName().indexOf(':') + 1) + "element");
      tDeclaredElem.setAttribute("name", getTypeQName().getLocalPart());
      tDeclaredElem.setAttribute("type", (tTargetNSLocalName == null ? "" : tTargetNSLocalName + ":") +
                                 getTypeQName().getLocalPart());
      tSchemaElem.appendChild(tDeclaredElem);
    }

    return node;
  }

  /**
   * Descriptipn:   Return this XMLSchema as XSModel object.
   * @return XSModel -:
   * @throws ClassCastException
   * @throws IllegalAccessException
   * @throws InstantiationException
   * @throws ClassNotFoundException
   */
  public XSModel getAsXSModel() throws ClassCastException, IllegalAccessException, InstantiationException,
      ClassNotFoundException {
    XSModel xsModel = null;

    // This sets a JVM-wide system property, so every later DOMImplementationRegistry lookup in the
    // process uses this source, not just this call.
    System.setProperty(DOMImplementationRegistry.PROPERTY,
                       "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
    DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();

    XSImplementation xsImpl = (XSImplementation) registry.
        getDOMImplementation("XS-Loader");

    DOMImplementationLS implLS = (DOMImplementationLS) xsImpl;
    LSInput lsInput = implLS.createLSInput();
    // Content must be non-null here, because StringReader rejects null. getAsNode, in contrast,
    // maps null to an empty string.
    StringReader reader = new StringReader(getContent());
    lsInput.setCharacterStream(reader);

    XSLoader schemaLoader = xsImpl.createXSLoader(null);
    xsModel = schemaLoader.load(lsInput);
    return xsModel;
  }

  /**
   * This serializes getAsNode, so a type-only schema comes out with the extra element declaration.
   * Both verify methods and genXSInstance compile from this text.
   */
  public String getAsXML() throws IOException, TransformerConfigurationException, TransformerException {
    StringWriter tStrWritter = null;
    Document tDoc = (Document) getAsNode();
    tStrWritter = new StringWriter();
    OutputFormat format = new OutputFormat();
    format.setIndenting(true);
    XMLSerializer serializer = new XMLSerializer(tStrWritter, format);
    serializer.asDOMSerializer();
    serializer.serialize(tDoc);

    return tStrWritter.toString();
  }

  public boolean verify(Node pNode, StringBuffer pErrorSB) throws IOException,
      VerifierConfigurationException, TransformerConfigurationException,
      TransformerException, SAXException {
    Verifier verifier = createVerifier();
    StringBufferErrorHandler tHandler = new StringBufferErrorHandler(
        pErrorSB);
    verifier.setErrorHandler(tHandler);
    boolean tValid = false;
    try {
      // A SAXException here is only printed, so the method returns false. Error details reach
      // pErrorSB only through the handler.
      tValid = verifier.verify(pNode);
    } catch (SAXException ex) {
      ex.printStackTrace();
    }

    return tValid;
  }

  /**
   * The schema is recompiled from getAsXML on every call, so edits to content take effect on the
   * next verify.
   */
  private Verifier createVerifier() throws IOException, SAXException,
      VerifierConfigurationException, TransformerConfigurationException,
      TransformerException {
    Verifier verifier = null;
    VerifierFactory factory = new TheFactoryImpl();
    String tXMLString = getAsXML();
    StringReader sr = new StringReader(tXMLString);
    InputSource is = new InputSource(sr);
    org.iso_relax.verifier.Schema schema = factory.compileSchema(is);
    verifier = schema.newVerifier();
    return verifier;
  }

  /**
   * 验证元数据
   * @param pXMLString String -: XML
   * @param pErrorSB StringBuffer -: validating messages
   * @throws Exception
   * @return boolean -: true 验证通过 false 验证不通过
   */
  public boolean verify(String pXMLString, StringBuffer pErrorSB) throws Exception {
    boolean dump = true;
    boolean warning = true;
    boolean strict = true;
    boolean usePanicMode = true;
    CatalogResolver resolver = null;
    SAXParserFactory factory = null;
    factory = (SAXParserFactory) Class.forName(
        "org.apache.xerces.jaxp.SAXParserFactoryImpl").newInstance();
    if (resolver == null)
      resolver = new CatalogResolver(true);
    if (factory == null)
      factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setValidating(false);
    // Xerces does no schema validation of its own here: schema validation is off and dynamic
    // validation is on. MSV checks the grammar, and the instance is checked by the checker below.
    factory.setFeature( "http://apache.org/xml/features/validation/dynamic", true );
    factory.setFeature( "http://apache.org/xml/features/validation/schema", false);
    Grammar grammar = null;
    // The loader reports the schema's errors and warnings to its controller, which writes them
    // here; they are passed on to pErrorSB below.
    ByteArrayOutputStream tGrammarMsgs = new ByteArrayOutputStream();
    try {
      GrammarLoader loader = new GrammarLoader();
      loader.setController( new DebugController(warning,false,new PrintStream(tGrammarMsgs,true),resolver) );
      loader.setSAXParserFactory( factory );
      loader.setStrictCheck(strict);
      String tSchemaXMLString = getAsXML();
      StringReader sr = new StringReader(tSchemaXMLString);
      InputSource is = new InputSource(sr);
      grammar = loader.parse(is);
    } catch (SAXParseException spe) {
      new StringBufferErrorHandler(pErrorSB).fatalError(spe);
      if(spe.getException() != null) {
        spe.getException().printStackTrace();
      }
    } catch (SAXException se) {
      if(se.getException() != null) {
        throw se.getException();
      } else {
        throw se;
      }
    }
    if(pErrorSB != null) pErrorSB.append(tGrammarMsgs.toString());
    if( grammar==null ) {
      return false;
    }

    // dump is always true, so every call writes the whole grammar at debug level.
    if(dump)    dumpXMLSchema((XMLSchemaGrammar)grammar);
    // The cast assumes the content is a W3C XML Schema. A grammar of another kind loaded by
    // GrammarLoader would fail with ClassCastException.
    final XMLSchemaVerifier verifier    = new XMLSchemaVerifier((XMLSchemaGrammar)grammar);
    boolean result = false;
    try {
      // now, do the actual validation.
      XMLReader reader = factory.newSAXParser().getXMLReader();
      // do not load external entities referenced by the instance document
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      if( resolver!=null )
        reader.setEntityResolver(resolver);
      StringBufferErrorHandler tSBErrorHandler = new StringBufferErrorHandler(pErrorSB);
      // The error handler must be on the reader before verify is called, because XMLSchemaVerifier
      // reads it from the reader when it builds the checker.
      reader.setErrorHandler(tSBErrorHandler);
      StringReader sr = new StringReader(pXMLString);
      InputSource is = new InputSource(sr);
      result = verifier.verify(reader,is,usePanicMode);
    }catch( ValidationUnrecoverableException vv ) {
      if(vv.getException() != null ) {
        vv.getException().printStackTrace();
      }
    }catch( SAXParseException se ) {
      if(se.getException() != null ) {
        se.getException().printStackTrace();
      }
    }catch( SAXException e ) {
      if(e.getException() != null ) {
        e.getException().printStackTrace();
      }
    }
    return result;
  }

  private void dumpXMLSchema(XMLSchemaGrammar grammar) throws Exception {
    log.debug("*** top level ***");
    log.debug(com.sun.msv.grammar.util.ExpressionPrinter.printFragment(grammar.topLevel));

    Iterator itr = grammar.iterateSchemas();
    while( itr.hasNext() ) {
      dumpXMLSchema( (XMLSchemaSchema)itr.next() );
    }
  }

  private void dumpXMLSchema( XMLSchemaSchema schema ) throws Exception {
    log.debug("\n $$$$$$[ "+schema.targetNamespace+" ]$$$$$$" );
    log.debug("*** elementDecls ***");
    ReferenceExp[] es = schema.elementDecls.getAll();
    for( int i=0; i<es.length; i++ ) {
      ElementDeclExp exp = (ElementDeclExp)es[i];
      log.debug( exp.name+"  : "+
                         ExpressionPrinter.printContentModel(exp.getContentModel().getExpandedExp(schema.pool)) );
    }
    log.debug( "*** complex types ***");
    log.debug( com.sun.msv.grammar.util.ExpressionPrinter.contentModelInstance.printRefContainer(schema.complexTypes) );
  }

  /**
   * The grammar is compiled once per verify(String) call, and this class runs one instance
   * document against it.
   */
  private static class XMLSchemaVerifier {
    private final transient XMLSchemaGrammar grammar;
    XMLSchemaVerifier( XMLSchemaGrammar grammar ) { this.grammar = grammar; }
    public boolean verify( XMLReader reader, InputSource instance, boolean panicMode ) throws Exception {
      ErrorHandler tErrorHsndler = reader.getErrorHandler();
      // IDConstraintChecker validates against the grammar and also enforces the schema's identity
      // constraints.
      com.sun.msv.verifier.Verifier checker = new IDConstraintChecker(grammar, tErrorHsndler );
      checker.setPanicMode(panicMode);
      checker.setErrorHandler(tErrorHsndler);

      reader.setDTDHandler((DTDHandler)checker);
      reader.setContentHandler((ContentHandler)checker);

      // The checker is both content and DTD handler, so it sees the parse as it streams. Its
      // validity is read only after parse returns.
      reader.parse(instance);
      return checker.isValid();
    }
  }

  /**
   * Collects errors and warnings as formatted messages into a StringBuffer.
   */
  private static class StringBufferErrorHandler implements ErrorHandler {
    public boolean hadError = false;
    private StringBuffer sb = new StringBuffer();
    private static final String errorFormat =
          "Error at line:{0}, column:{1}\n {2}\n";
    private static final String warnFormat =
          "Warning at line:{0}, column:{1}\n {2}\n";
    private static final String fatalFormat =
          "Fatal error at line:{0}, column:{1}\n {2}\n";

    /**
     * A null buffer is replaced by this handler's own buffer, so messages are then reachable only
     * through getStringBuffer.
     */
    StringBufferErrorHandler(StringBuffer pSB) {
      if(pSB != null) {
        sb = pSB;
      }
    }

    public StringBuffer getStringBuffer(){
      return sb;
    }

    /**
     * error and fatalError record hadError but never throw, so the parser keeps reporting as long
     * as it can continue.
     */
    public void error(SAXParseException e) throws SAXException {
      hadError = true;
      printSAXParseException(e, errorFormat);
    }
    public void fatalError(SAXParseException e) throws SAXException {
      hadError = true;
      printSAXParseException(e, fatalFormat);
    }
    public void warning(SAXParseException e) {
      printSAXParseException(e, warnFormat);
    }

    protected void printSAXParseException(SAXParseException spe,String pFormat) {
      Object[] args = new Object[] {
          new Integer(spe.getLineNumber()),
          new Integer(spe.getColumnNumber()),
          spe.getMessage()};
      // The Integer arguments are formatted with the locale's grouping, so line 1234 may appear as
      // "1,234". A typical message is "Error at line:3, column:7" followed by the text on the next
      // line.
      String tMsg = MessageFormat.format(pFormat,args);
      sb.append(tMsg);
    }

  }

  /**
   * Data random generator used in gen xml instance
   */
  private static class MyDataTypeGeneratorImpl extends DataTypeGeneratorImpl {
    private transient Random random;

    public MyDataTypeGeneratorImpl() {
      super(new Random());
    }

    public MyDataTypeGeneratorImpl(Random random) {
      this.asciiOnly =  true;
      this.generatedValues = new HashMap();
      this.tokens = new HashSet();
      this.random = random;
    }

    // always generates an empty string
    protected String generateString() {
      return "";
    }
  }

  /**
   * Decorates the generated instance document. Add appropriate namespace prefixes
   * and xmlns declarations.
   */
  public static class MyDOMDecorator {
    private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

    /**
     * Adds namespace declarations and prefixes to generated instance
     * @param document the generated instance document
     */
    public static void decorate(Document document) {
      final HashSet usedURIs      = new HashSet();
      final HashSet usedPrefixes  = new HashSet();
      Element element = document.getDocumentElement();

      //
      // phase 1: populate a set (usedURIs) with all used namespace URIs and compute defaultURI
      //

      // usedURIs will contain all used namespaces
      visit(element,new DOMVisitor() {
        public void onElement(Element elem) {
          usedURIs.add(elem.getNamespaceURI());
        }
        public void onAttr(Attr attr) {
          String uri = attr.getNamespaceURI();
          if (!"".equals(uri) && !(uri.equals(XMLNS_URI)))
            usedURIs.add(attr.getNamespaceURI());

          if (attr.getNamespaceURI().equals(XMLNS_URI)) {
            String name = attr.getName(); // e.g., xmlns:foo
            int colon = name.indexOf(':');
            if (colon < 0)
              usedPrefixes.add(name.substring(colon + 1));
          }

          // rebuild the value from the attribute's child nodes
          StringBuffer value = new StringBuffer();
          NodeList children = attr.getChildNodes();
          for (int c = 0; c < children.getLength(); c++)
            value.append(children.item(c).getNodeValue());
          attr.setValue(value.toString());
        }
      });

      // determine the default namespace URI to reduce the noise.
      final String defaultNs = usedURIs.contains(null) ? "" : element.getNamespaceURI();
      if (!defaultNs.equals(""))
        // set default xmlns attribute
        element.setAttributeNS(XMLNS_URI, "xmlns",defaultNs);

      //
      // phase 2: compute the mapping between namespace URIs and prefixes
      //

      final HashMap uri2prefix = new HashMap();
      // i advances for every URI, including a null or empty one that gets no declaration, so
      // prefixes may skip numbers (for example, ns1 is unused and ns2 is the first declared).
      int i = 1;

      String[] uris = (String[]) usedURIs.toArray(new String[0]);
      for(int j = 0; j < uris.length; j++) {
        String prefix;
        do { prefix = "ns" + (i++);
        } while (uri2prefix.containsValue(prefix));

        // namespace URI can be null for elements/attributes that has no namespace.
        if (uris[j] != null && !"".equals(uris[j])) {
          uri2prefix.put(uris[j], prefix);
          // The default namespace also receives an nsN declaration, but phase 3 leaves its
          // elements unprefixed.
          element.setAttributeNS(XMLNS_URI, "xmlns:" + prefix, uris[j]);
        }
      }

      //
      // phase 3: we know where we want to have xmlns attributes. Set the namespace prefixes
      //
      visit(element,new DOMVisitor() {
        // Prefixes are set only after all declarations exist on the root, because the prefix map
        // is complete only once phase 2 ends.
        public void onElement(Element elem) {
          if (elem.getNamespaceURI() != null && !elem.getNamespaceURI().equals(defaultNs)) {
            String prefix = (String) uri2prefix.get(elem.getNamespaceURI());
            elem.setPrefix(prefix);
          }
        }
        public void onAttr(Attr attr) {
          String uri = attr.getNamespaceURI();
          if ("".equals(uri))
            return;
          if ((uri.equals(XMLNS_URI)))
            return;

          String prefix = (String) uri2prefix.get(uri);
          attr.setPrefix(prefix);
        }
      });
    }

    static interface DOMVisitor {
      void onElement( Element elem );
      void onAttr(Attr attr);
    }

    /**
     * walks through a DOM tree in pre-order fashion.
     */
    public static void visit( Element element, DOMVisitor visitor) {
      visitor.onElement(element);
      NamedNodeMap attrs = element.getAttributes();
      for( int i=0; i<attrs.getLength(); i++ )
        visitor.onAttr((Attr)attrs.item(i));

      NodeList children = element.getChildNodes();
      for (int j = 0; j < children.getLength(); j++) {
        Node node = children.item(j);
        if (node instanceof Element)
          visit((Element) node, visitor);
      }
    }
  }


  public Document genXSInstance() throws Exception {
    return genXSInstance(null, null);
  }

  /**
   * generate a random valid instance.
   *
   * @param pNameSpace  - instance root element's namespace
   * @param pRootName   - instance root element name. This parameter is optional
   * @return random valid instance
   * @throws Exception
   */
  public Document genXSInstance(String pNameSpace, String pRootName) throws Exception
  {
    GeneratorOption opt = new GeneratorOption();

    opt.random = new Random();
    DataTypeGenerator dtg = new MyDataTypeGeneratorImpl(opt.random);
    opt.dtGenerator = dtg;

    StringPair rootName = null;
    // The root is narrowed only when both arguments are given. With either one null, generation
    // starts from the grammar's whole top-level expression.
    if(pNameSpace!=null && pRootName!=null) {
      rootName = new StringPair(pNameSpace,pRootName);
    }

    SAXParserFactory  saxFactory  = SAXParserFactory.newInstance();
    saxFactory.setNamespaceAware(true);
    saxFactory.setValidating(false);
    saxFactory.setFeature("http://xml.org/sax/features/validation", false);
    // External DTDs are not fetched while the schema text is loaded.
    saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
    domFactory.setNamespaceAware(true);
    domFactory.setValidating(false);

    StringReader  sr          = new StringReader(this.getAsXML());
    InputSource   inputsource = new InputSource(sr);

    Grammar grammar = GrammarLoader.loadSchema(inputsource,new DebugController(false,false),saxFactory);

    Expression expression = grammar.getTopLevel();
    // schemaLocation references are removed before references are inlined. The generator then
    // works on the rewritten expression, not the one the grammar holds.
    expression = expression.visit(new SchemaLocationRemover(grammar.getPool()));
    expression = expression.visit(new RefExpRemover(grammar.getPool(),true));

    if(rootName != null) {
      expression = findElement(expression, rootName);
      if(expression==null) {
        throw new com.welrivel.nana.domain.DomainException("unable to find the specified root element: " + rootName);
      }
    }

    // Expressions belong to this grammar's pool, so the generator must share it when it builds new
    // expressions.
    opt.pool = grammar.getPool();

    Document document = domFactory.newDocumentBuilder().newDocument();
    // The generated document has no chosen prefixes yet. decorate adds the xmlns declarations and
    // prefixes afterwards.
    Generator.generate(expression,document,opt);

    // post process
    SchemaType.MyDOMDecorator.decorate(document);

    return document;
  }

/**
 * finds the element expression that accepts the specified name, or null if there is none.
 */
  private Expression findElement(Expression expression, StringPair rootName) {
    Vector elems = new Vector();

    new ElementsOfConcernCollector().collect(expression,elems);

    for(int i = 0; i < elems.size(); i++) {
      ElementExp element = (ElementExp) elems.get(i);
      if (element.getNameClass().accepts(rootName))
        return element;
    }

    return null;
  }

}
