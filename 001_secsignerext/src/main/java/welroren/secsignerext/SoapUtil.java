/*
 * Converts request and value objects to and from a SOAP-style XML tree by reflection, wraps a
 * request into a complete HTTP/1.0 POST message, and offers serialization, bean-to-map and
 * null-safe value helpers. buildSoapRequest takes the account, PIN and organisation from the
 * request and hands them to buildSoapEnvelope. That method builds the Envelope and Body elements,
 * lets objectToXml turn the request into child elements named after its getters, and puts headers
 * carrying those credentials in front of the XML. xmlToObject works the other way, creating an
 * object through its no-argument constructor and feeding each child element to the setter with the
 * matching name. Both directions recurse per property and per array element, and both send
 * primitive, java.lang and java.math values as text.
 */
package welroren.secsignerext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import welroren.secpki.api.SecPKIRequest;

/**
 * All members are static, and the only field is the name set below, which is filled once at class
 * load and only read afterwards.
 */
public class SoapUtil {
    /**
     * Getter names left out of the XML when a class gives no attribute list; the lookup is an
     * exact, case-sensitive match, unlike the case-insensitive whitelist check in
     * isAttributeAllowed.
     */
    private static final Set<String> ignoredMethods;

    static {
        ignoredMethods = new HashSet<>(Arrays.asList("getClass", "getChildCount", "getParent", "isLeaf", "isSelectable", "getPrimaryKeyValues", "getParentId", "getChildNr", "getIdName", "getSortOrder", "getMaxBoNr", "getMaxLobDataSize", "getOrPatterns", "getChildren", "getQbePattern", "getUpdateNullAttributes", "getChildAt", "getContact", "getMergableDocumentCount", "isMergeable", "isObjectEqual", "getDocumentHashForAlg", "getDocumentStream", "getDataToBeSigned", "getSignedData", "getDeepCopy", "getDataUrl", "getIncludeDocument"));
    }

    /**
     * Returns null for null input rather than compressing an empty stream, and deserializeGzip
     * maps null back to null in the same way.
     */
    public static byte[] serializeGzip(Serializable o) throws IOException {
        if (null == o) return null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Closing the object stream at the end of the try block also closes the GZIP stream, which
        // writes its trailer; reading bout before that point would give a truncated archive.
        try (ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(bout))) {
            oos.writeObject(o);
            oos.flush();
        }
        return bout.toByteArray();
    }

    /**
     * Builds the full HTTP request bytes for a request object. The account, PIN and organisation
     * are read before the setter is called with nulls, and those saved values end up in the
     * Authorization and X-AuthorizeOrg headers. The request name is used both as the XML element
     * name and as the SOAPAction header.
     */
    public static byte[] buildSoapRequest(SecPKIRequest request, String serverURL) throws MissingSequenceException {
        String saveAccount = request.getAccount();
        String savePin = request.getPIN();
        String saveOrg = request.getOrgShortName();
        // Has to come after the three reads above, since the saved values must be taken before the
        // object is changed.
        request.setApplicationPINAuthentication(null, null, null);
        return buildSoapEnvelope(request, true, "secpki", request.getRequestName(), request.getRequestName(), serverURL, new String[]{"secpki"}, new String[]{"http://pki.example/ws/SecPKI/"}, saveOrg, saveAccount, savePin);
    }

    /**
     * Produces header and body in one byte array: Envelope, Body, then an element named xmlName
     * that carries the namespace declarations and the encoded object. Credentials are added only
     * when both user and pass are non-null, while the organisation header depends on orgShortName
     * alone.
     */
    private static byte[] buildSoapEnvelope(Object serializableObj, boolean useRequestClassName, String xmlPrefix, String xmlName, String soapAction, String serverURL, String[] namespacesPrefix, String[] namespaces, String orgShortName, String user, String pass) throws MissingSequenceException {
        XmlElement soapenv = new XmlElement("soapenv", "Envelope");
        soapenv.setAttribute("xmlns:soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
        soapenv.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
        soapenv.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        XmlElement body = new XmlElement("soapenv", "Body");
        soapenv.addChild(body);
        XmlElement request = new XmlElement(xmlPrefix, xmlName);
        body.addChild(request);
        // The namespace arrays must be both null, or both set and of equal length. Prefix i is
        // paired with namespace i, so {"a"} and {"urn:x"} give xmlns:a="urn:x". Any other
        // combination throws before the object is encoded.
        if (namespacesPrefix != null && namespaces != null) {
            if (namespacesPrefix.length != namespaces.length) {
                throw new MissingSequenceException("Cannot add namespace declarations to soap request: the given arrays does not have the same length.");
            } else {
                for (int i = 0; i < namespacesPrefix.length; ++i) {
                    request.setAttribute("xmlns:" + namespacesPrefix[i], namespaces[i]);
                }
            }
        } else if (namespacesPrefix != null || namespaces != null) {
            throw new MissingSequenceException("Cannot add namespace declarations to soap request: one of the given arrays is null.");
        }
        // The fully qualified runtime class name, such as pkg.Foo, becomes the element name of the
        // encoded object; with useRequestClassName false that element is turned into text and
        // added directly instead.
        Class cls = serializableObj.getClass();
        XmlElement x = objectToXml(cls, serializableObj, cls.getName());
        if (useRequestClassName) {
            request.addChild(x);
        } else {
            XmlText txt = x.asText();
            request.addText(txt);
        }
        // The XML declaration plus the envelope form the body whose byte length is counted further
        // down.
        StringBuilder request_data = new StringBuilder();
        request_data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
        // Any exception from writing the tree is rethrown as MissingSequenceException, so callers
        // deal with one checked type.
        try {
            request_data.append(soapenv.toXml());
        } catch (Exception e) {
            throw new MissingSequenceException("Could not encode SOAP envelope: " + e.getMessage(), e);
        }
        ConnectionUrlParser urlParser;
        try {
            // A malformed server URL is only detected here, after the whole XML body has already
            // been built.
            urlParser = new ConnectionUrlParser(serverURL);
        } catch (MalformedURLException e) {
            throw new MissingSequenceException("Malformed SOAP server URL: " + e.getMessage(), e);
        }
        StringBuilder httpRequest = new StringBuilder();
        // The path of the parsed server URL is the request target, and Host carries its host and
        // port. Headers end with CRLF, and an empty CRLF line separates them from the body.
        httpRequest.append("POST ").append(urlParser.getPath()).append(" HTTP/1.0\r\n");
        httpRequest.append("Content-Type: text/xml; charset=utf-8\r\n");
        httpRequest.append("Accept: application/soap+xml, text/*\r\n");
        httpRequest.append("Host: ").append(urlParser.getHost()).append(":").append(urlParser.getPort()).append("\r\n");
        httpRequest.append("Pragma: no-cache\r\n");
        httpRequest.append("SOAPAction: \"").append(soapAction).append("\"\r\n");
        // Basic authentication joins user and pass with a colon and Base64-encodes the UTF-8
        // bytes, so user u with pass p encodes the text u:p.
        if (user != null && pass != null) {
            Logger.debug("Adding PIN auth to SOAP request.");
            String userandpass = user + ":" + pass;
            httpRequest.append("Authorization: Basic ").append(new String(Base64Codec.encode(userandpass.getBytes(StandardCharsets.UTF_8), false), StandardCharsets.UTF_8)).append("\r\n");
        }
        // The organisation is also sent Base64 encoded, so names with non-ASCII characters still
        // fit into an ASCII header.
        if (null != orgShortName) {
            httpRequest.append("X-AuthorizeOrg: ").append(new String(Base64Codec.encode(orgShortName.getBytes(StandardCharsets.UTF_8), false), StandardCharsets.UTF_8)).append("\r\n");
        }
        // Content-Length counts UTF-8 bytes, not characters: a body containing one ä has a byte
        // length one greater than its character count, because ä takes two bytes.
        int contentLen = request_data.toString().getBytes(StandardCharsets.UTF_8).length;
        httpRequest.append("Content-Length: ").append(contentLen).append("\r\n");
        httpRequest.append("\r\n");
        httpRequest.append(request_data);
        return httpRequest.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Walks only the superclasses and compares by fully qualified name rather than by Class
     * reference; the class itself is not tested, so passing welroren.bo.BO itself returns false.
     */
    private static boolean extendsBo(Class<?> classObj) {
        while (null != (classObj = classObj.getSuperclass()))
            if (classObj.getName().equals("welroren.bo.BO"))
                return true;
        return false;
    }

    /**
     * Returns the attribute whitelist for BO subclasses. It returns null for every other class,
     * and also when the no-argument constructor, the instantiation or the cast to
     * DefAttributeSource fails; null makes isAttributeAllowed fall back to ignoredMethods. The
     * list is defAttributes() plus id plus any extra attributes, so {name} with extras {code}
     * gives {name, id, code}.
     */
    public static String[] getDefAttributes(Class<?> classObj) {
        String[] defAttribs = null;
        String className = classObj.getName();
        if (extendsBo(classObj))
            try {
                DefAttributeSource source = (DefAttributeSource) classObj.getConstructor().newInstance();
                defAttribs = source.defAttributes();
                // The LinkedList copy is needed because the list from Arrays.asList has a fixed
                // size and would reject add.
                List<String> alAttribs = new LinkedList<>(Arrays.asList(defAttribs));
                alAttribs.add("id");
                if (source instanceof ExtraAttributeSource)
                    alAttribs.addAll(Arrays.asList(((ExtraAttributeSource) source).getExtraAttributes()));
                defAttribs = alAttribs.toArray(new String[0]);
            } catch (Exception e) {
                Logger.error(e, "Could not get defAttributes of " + className);
            }
        return defAttribs;
    }

    /**
     * Encodes with isForSoap true, so property element names start with an upper-case letter.
     */
    public static XmlElement objectToXml(Class<?> inputClass, Object inputObj, final String inputName) throws MissingSequenceException {
        return objectToXml(inputClass, inputObj, inputName, true);
    }

    /**
     * Recursively turns one value into an element named inputName. inputClass, not the runtime
     * class, chooses the branch, so a getter declared to return Object falls under
     * java.lang.Object and is written with toString even when it holds a bean. A null value yields
     * an empty element, Vector and Hashtable throw, and nested failures are rethrown with the
     * getter name added.
     */
    public static XmlElement objectToXml(Class<?> inputClass, Object inputObj, final String inputName, boolean isForSoap) throws MissingSequenceException {
        String className = inputClass.getName();
        XmlElement xe = new XmlElement(null, inputName);
        if (null == inputObj) return xe;
        // Primitive types, boxed types, String and java.math values are written as their toString
        // text, such as 42 or 3.50.
        if (className.startsWith("java.lang.") ||
                className.startsWith("java.math.") ||
                className.equals("int") ||
                className.equals("boolean") ||
                className.equals("byte") ||
                className.equals("char") ||
                className.equals("double") ||
                className.equals("float") ||
                className.equals("long") ||
                className.equals("short"))
            xe.addText(new XmlText(inputObj.toString(), true));
        else if (className.equals("java.util.Date")) {
            // The character after the leading "1." of the version string chooses the format, so
            // 1.8.0 gives 8. A missing property, or a string that is too short or not a digit at
            // that position, keeps the default 4.
            String jvmVer = System.getProperty("java.version");
            int jvmVersion = 4;
            if (jvmVer != null)
                try {
                    jvmVersion = Integer.parseInt(jvmVer.substring(2, 3));
                } catch (Exception ignored) {
                    // keep the default version
                }
            SimpleDateFormat sdf;
            // From 4 on, the Z pattern letters give an offset without a colon, such as +0100.
            // Below 4 the pattern has no offset, and a fixed +02:00 is appended instead.
            if (jvmVersion > 3)
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            else
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String dateText = sdf.format(inputObj);
            // The colon goes in before the last two characters, which turns +0100 into +01:00, the
            // offset form used by XML Schema dateTime.
            if (jvmVersion < 4)
                dateText += "+02:00";
            else
                dateText = dateText.substring(0, dateText.length() - 2) + ":" + dateText.substring(dateText.length() - 2);
            xe.addText(new XmlText(dateText, true));
        } else if (className.startsWith("[")) {
            // byte[] becomes one Base64 text node rather than one child per byte; Base64 output is
            // pure ASCII, so ISO-8859-1 decodes it unchanged.
            if (className.equals("[B")) {
                String binValue = new String(Base64Codec.encode((byte[]) inputObj, false), StandardCharsets.ISO_8859_1);
                xe.addText(new XmlText(binValue, true));
            } else {
                Class arrayOf;
                Object[] array;
                // Primitive arrays cannot be cast to Object[], so each one is copied into a boxed
                // array and paired with its wrapper class, which sends every element through the
                // java.lang text branch.
                switch (className) {
                    case "[C": { // char array
                        arrayOf = Character.class;
                        char[] oc = (char[]) inputObj;
                        array = new Character[oc.length];
                        for (int i = 0; i < oc.length; ++i)
                            array[i] = oc[i];
                        break;
                    }
                    case "[Z": { // boolean array
                        arrayOf = Boolean.class;
                        boolean[] ob = (boolean[]) inputObj;
                        array = new Boolean[ob.length];
                        for (int i = 0; i < ob.length; ++i)
                            array[i] = ob[i];
                        break;
                    }
                    case "[I": { // int array
                        arrayOf = Integer.class;
                        int[] oi = (int[]) inputObj;
                        array = new Integer[oi.length];
                        for (int i = 0; i < oi.length; ++i)
                            array[i] = oi[i];
                        break;
                    }
                    case "[J": { // long array
                        arrayOf = Long.class;
                        long[] oi = (long[]) inputObj;
                        array = new Long[oi.length];
                        for (int i = 0; i < oi.length; ++i)
                            array[i] = oi[i];
                        break;
                    }
                    case "[S": { // short array
                        arrayOf = Short.class;
                        short[] ob = (short[]) inputObj;
                        array = new Short[ob.length];
                        for (int i = 0; i < ob.length; ++i)
                            array[i] = ob[i];
                        break;
                    }
                    case "[D": { // double array
                        arrayOf = Double.class;
                        double[] ob = (double[]) inputObj;
                        array = new Double[ob.length];
                        for (int i = 0; i < ob.length; ++i)
                            array[i] = ob[i];
                        break;
                    }
                    case "[F": { // float array
                        arrayOf = Float.class;
                        float[] ob = (float[]) inputObj;
                        array = new Float[ob.length];
                        for (int i = 0; i < ob.length; ++i)
                            array[i] = ob[i];
                        break;
                    }
                    default: {
                        String classOf;
                        if (className.startsWith("[["))
                            classOf = className.substring(1);
                        else
                            classOf = className.substring(2, className.length() - 1);
                        try {
                            arrayOf = Class.forName(classOf);
                        } catch (Exception e) {
                            // An element class that cannot be loaded stops the whole encoding.
                            throw new MissingSequenceException("Array class " + classOf + " not found for SOAP: " + e);
                        }
                        array = (Object[]) inputObj;
                    }
                }
                // Each item becomes a child named after the array plus Elem, so values gives
                // valuesElem children. Null items still produce empty children, so the number of
                // children always equals the array length.
                for (Object item : array)
                    xe.addChild(objectToXml(arrayOf, item, inputName + "Elem", isForSoap));
            }
        } else if (className.equals("java.util.Vector"))
            throw new MissingSequenceException("Vector not supported in SOAP request, because the type of the elements is unknown. Use an array instead.");
        else if (className.equals("java.util.Hashtable"))
            throw new MissingSequenceException("Hashtable not supported in SOAP request, because the type of the elements is unknown. Use an array instead.");
        else if (inputClass.isEnum()) {
            // Enums are written by constant name, which Enum.valueOf in xmlToObject reads back.
            xe.addText(new XmlText(((Enum<?>) inputObj).name()));
        } else {
            // Any other class is treated as a bean. Each public getter whose name starts with get
            // or is, passes the attribute filter and has no parameters is called, and each
            // non-null result becomes a child element. Their order follows getMethods, which
            // returns methods in no particular order.
            String[] defAttribs = getDefAttributes(inputClass);
            for (Method method : inputClass.getMethods()) {
                String methodName = method.getName();
                int methodNameSubstringStart = 0;
                if (methodName.startsWith("get"))
                    methodNameSubstringStart = 3;
                else if (methodName.startsWith("is"))
                    methodNameSubstringStart = 2;
                // The parameter count is tested after the name filter, so a get- or is-method that
                // takes arguments is skipped even if it is whitelisted.
                if (methodNameSubstringStart > 0 && isAttributeAllowed(methodName, defAttribs) && 0 == method.getParameterCount()) {
                    Object value;
                    try {
                        // A getter that throws stops the whole encoding instead of just skipping
                        // that property.
                        value = method.invoke(inputObj);
                    } catch (Exception e) {
                        throw new MissingSequenceException("Could not encode value of " + inputClass + "." + methodName + " for SOAP: " + e, e);
                    }
                    // Null results are left out entirely, so an absent property and a null
                    // property look the same in the XML.
                    if (null != value) {
                        try {
                            // The prefix is cut off and the first letter is forced to the target
                            // case. getAccount becomes Account for SOAP and account otherwise, and
                            // isActive becomes Active or active. The upper-case form is the name
                            // xmlToObject looks for after the set prefix.
                            String finalMethodName = methodName.substring(methodNameSubstringStart);
                            if (isForSoap) {
                                //the first char of method name should be Upper case
                                if (Character.getType(finalMethodName.charAt(0)) != Character.UPPERCASE_LETTER)
                                    finalMethodName = finalMethodName.substring(0, 1).toUpperCase() + finalMethodName.substring(1);
                            } else if (Character.getType(finalMethodName.charAt(0)) != Character.LOWERCASE_LETTER) {
                                finalMethodName = finalMethodName.substring(0, 1).toLowerCase() + finalMethodName.substring(1);
                            }
                            // The declared return type drives the nested encoding, not the class
                            // of the value returned.
                            xe.addChild(objectToXml(method.getReturnType(), value, finalMethodName, isForSoap));
                        } catch (MissingSequenceException e) {
                            // Nested failures are wrapped again at each level, so the message
                            // lists every getter on the path down to the one that failed.
                            throw new MissingSequenceException("Could not encode value of " + inputClass + "." + methodName + " for SOAP: " + e.getMessage(), e);
                        }
                    }
                }
            }
        }
        return xe;
    }

    /**
     * Accepts get and is as the two prefixes.
     */
    public static boolean isAttributeAllowed(String checkMethodName, String[] allowedAttributes) {
        return isAttributeAllowed(checkMethodName, allowedAttributes, "get", "is");
    }

    /**
     * With a whitelist, a method passes only if its name equals a prefix plus a listed attribute,
     * ignoring case: allowed id matches getId, isID or GETID, a null prefix turns that form off,
     * and an empty whitelist lets nothing pass. Without a whitelist, every name not in
     * ignoredMethods passes, including names with neither prefix, so callers still check the
     * prefix themselves.
     */
    public static boolean isAttributeAllowed(String checkMethodName, String[] allowedAttributes, String getPrefix, String isPrefix) {
        if (null != allowedAttributes) {
            for (String allowed : allowedAttributes) {
                if ((getPrefix != null && checkMethodName.equalsIgnoreCase(getPrefix + allowed)) || (isPrefix != null && checkMethodName.equalsIgnoreCase(isPrefix + allowed)))
                    return true;
            }
        } else return !ignoredMethods.contains(checkMethodName);
        return false;
    }

    /**
     * Reverse of objectToXml: builds a value of outputClass from an element. Value types are
     * parsed from text through their String constructor, arrays from child elements, Date through
     * DateUtil, enums by constant name, and any other class through its public no-argument
     * constructor plus setters. Bean classes that do not implement Serializable fail the cast in
     * the constructor step and are reported as MissingSequenceException.
     */
    public static Serializable xmlToObject(Class outputClass, final XmlElement xobj) throws MissingSequenceException {
        String className = outputClass.getName();
        Class arrayType;
        Serializable sobj;
        XmlElement xe;
        // Text such as 42 goes to new Integer("42"). Character has no String constructor and takes
        // the first character, and missing text returns null. A class without a public String
        // constructor, or text that the constructor rejects, ends in MissingSequenceException.
        if (className.startsWith("java.lang.") || className.startsWith("java.math.")) {
            try {
                String s = xobj.getTextValue();
                if (null == s) return null;
                if (outputClass == Character.class) return s.charAt(0);
                Constructor constructor = outputClass.getConstructor(String.class);
                sobj = (Serializable) constructor.newInstance(s);
            } catch (Exception e) {
                throw new MissingSequenceException("Constructor of primitive " + className + " failed: " + e, e);
            }
            if (null == sobj)
                throw new MissingSequenceException("Null instance created of request object of " + className);
        } else if (className.charAt(0) == '[') {
            // byte[] is decoded directly from the Base64 text of the element; an element without
            // text yields null, not an empty array.
            if (className.equals("[B")) { // byte array
                XmlText txt = xobj.getText();
                if (txt != null) {
                    return Base64Codec.decode(txt.getValue());
                } else return null;
            } else {
                String classOf;
                Class primitiveClassOf = null;
                // Primitive element types are decoded as their wrapper class first, and the
                // primitive is kept so that the boxed result can be unboxed at the end. The
                // default branch finds object and nested array element classes in the same way
                // objectToXml names them.
                switch (className) {
                    case "[C":
                        arrayType = Character.class;
                        primitiveClassOf = char.class;
                        break;
                    case "[Z":
                        arrayType = Boolean.class;
                        primitiveClassOf = boolean.class;
                        break;
                    case "[I":
                        arrayType = Integer.class;
                        primitiveClassOf = int.class;
                        break;
                    case "[J":
                        arrayType = Long.class;
                        primitiveClassOf = long.class;
                        break;
                    case "[S":
                        arrayType = Short.class;
                        primitiveClassOf = short.class;
                        break;
                    case "[D":
                        arrayType = Double.class;
                        primitiveClassOf = double.class;
                        break;
                    case "[F":
                        arrayType = Float.class;
                        primitiveClassOf = float.class;
                        break;
                    default:
                        if (className.startsWith("[["))
                            classOf = className.substring(1);
                        else
                            classOf = className.substring(2, className.length() - 1);
                        try {
                            arrayType = Class.forName(classOf);
                            break;
                        } catch (Exception e) {
                            throw new MissingSequenceException("Array class " + classOf + " not found for SOAP: " + e);
                        }
                }
                // A null child list becomes a zero-length array. Children are decoded in document
                // order into an array created with the element class, so the result has that exact
                // runtime type, such as String[] rather than Object[].
                XmlElement[] children = xobj.getChildren(null);
                int childCount = null == children ? 0 : children.length;
                final Object[] array = (Object[]) Array.newInstance(arrayType, childCount);
                for (int i = 0; i < childCount; ++i)
                    array[i] = xmlToObject(arrayType, children[i]);
                // Primitive arrays are copied out of the boxed array one element at a time, so
                // three Integer children become an int[3].
                if (primitiveClassOf != null) {
                    if (primitiveClassOf == int.class) {
                        int[] dest = new int[array.length];
                        for (int i = 0; i < array.length; ++i) {
                            dest[i] = (Integer) array[i];
                        }
                        return dest;
                    } else if (primitiveClassOf == boolean.class) {
                        boolean[] dest = new boolean[array.length];
                        for (int i = 0; i < array.length; ++i) {
                            dest[i] = (Boolean) array[i];
                        }
                        return dest;
                    } else if (primitiveClassOf == short.class) {
                        short[] dest = new short[array.length];
                        for (int i = 0; i < array.length; ++i) {
                            dest[i] = (Short) array[i];
                        }
                        return dest;
                    } else if (primitiveClassOf == long.class) {
                        long[] dest = new long[array.length];
                        for (int i = 0; i < array.length; ++i) {
                            dest[i] = (Long) array[i];
                        }
                        return dest;
                    } else if (primitiveClassOf == float.class) {
                        float[] dest = new float[array.length];
                        for (int i = 0; i < array.length; ++i) {
                            dest[i] = (Float) array[i];
                        }
                        return dest;
                    } else if (primitiveClassOf == double.class) {
                        double[] dest = new double[array.length];
                        for (int i = 0; i < array.length; ++i) {
                            dest[i] = (Double) array[i];
                        }
                        return dest;
                    } else if (primitiveClassOf == char.class) {
                        char[] dest = new char[array.length];
                        for (int i = 0; i < array.length; ++i) {
                            dest[i] = (Character) array[i];
                        }
                        return dest;
                    }
                }
                return array;
            }
        } else if (className.equals("java.util.Vector"))
            throw new MissingSequenceException("Vector not supported in SOAP request, because the type of the elements is unknown. Use an array instead.");
        else if (className.equals("java.util.Date")) {
            // Parsing of the text is left to DateUtil.parseXmlDate, and its ParseException is
            // rewrapped with the same message.
            String s = xobj.getTextValue();
            try {
                return DateUtil.parseXmlDate(s);
            } catch (ParseException e) {
                throw new MissingSequenceException(e.getMessage(), e);
            }
        } else if (outputClass.isEnum()) {
            // The raw class lets Enum.valueOf accept outputClass. Text that matches no constant
            // throws IllegalArgumentException, which is not wrapped here.
            return Enum.valueOf(outputClass, xobj.getTextValue());
        } else {
            try {
                // A public no-argument constructor is required; the setters below are then applied
                // to this new instance.
                sobj = (Serializable) outputClass.getConstructor().newInstance();
            } catch (Exception e) {
                throw new MissingSequenceException("Constructor of " + className + " failed for SOAP: " + e, e);
            }
            // Each public method named set... is matched to the child whose name is the rest of
            // the method name, so setAccount reads child Account, the form objectToXml writes with
            // isForSoap true. Setters without a matching child leave the property at its
            // constructor value.
            for (Method method : outputClass.getMethods()) {
                String methodName = method.getName();
                if (methodName.startsWith("set")) {
                    try {
                        xe = xobj.getChild(methodName.substring(3));
                    } catch (Exception e) {
                        throw new MissingSequenceException("Could not get XML child of " + className, e);
                    }
                    // Fallback for older payloads: StatusCode may arrive as ErrorMessageStatus and
                    // StatusMsg as ErrorMessage, and a failed lookup is only logged.
                    if (null == xe) {
                        //request object compatibility for renamed ErrorMessage & ErrorMessageStatus
                        if (methodName.equalsIgnoreCase("setStatusCode")) {
                            try {
                                xe = xobj.getChild("ErrorMessageStatus");
                                if (null != xe)
                                    Logger.debug("Convert ErrorMessageStatus from old request object to StatusCode.");
                            } catch (Exception e) {
                                Logger.info("No XML children 'StatusCode' or 'ErrorMessageStatus' could be found for " + className);
                            }
                        } else if (methodName.equalsIgnoreCase("setStatusMsg")) {
                            try {
                                xe = xobj.getChild("ErrorMessage");
                                if (null != xe)
                                    Logger.debug("Convert ErrorMessage from old request object to StatusMsg.");
                            } catch (Exception e) {
                                Logger.info("No XML children 'StatusMsg' or 'ErrorMessage' could be found for " + className);
                            }
                        }
                    }
                    if (null != xe) {
                        Class[] params = method.getParameterTypes();
                        // A set-method that has a matching child but not exactly one parameter
                        // stops the decoding.
                        if (params.length != 1)
                            throw new MissingSequenceException("Set-method " + methodName + " of " + className + " has " + params.length + " parameters.");
                        Class param = params[0];

                        // Primitive parameter types are swapped for their wrappers so that the
                        // recursive call lands in the java.lang branch and its String constructor;
                        // int.class itself would fall through to the bean branch.
                        switch (param.getName()) {
                            case "boolean":
                                param = Boolean.class;
                                break;
                            case "int":
                                param = Integer.class;
                                break;
                            case "long":
                                param = Long.class;
                                break;
                            case "double":
                                param = Double.class;
                                break;
                            case "float":
                                param = Float.class;
                                break;
                            case "short":
                                param = Short.class;
                                break;
                            case "byte":
                                param = Byte.class;
                                break;
                            case "char":
                                param = Character.class;
                                break;
                        }
                        // Decoding errors from the nested call propagate. A setter that throws or
                        // rejects the value is only logged, though, so the object is returned with
                        // that property unset.
                        Object value = xmlToObject(param, xe);
                        try {
                            method.invoke(sobj, value);
                        } catch (Exception e) {
                            Logger.warn("Could not decode value of " + outputClass + '.' + methodName + " for SOAP: " + e + ", " + value);
                            Logger.exception(e);
                        }
                    }
                }
            }
        }
        return sobj;
    }

    /**
     * A null buffer gives null; otherwise the bytes must be a GZIP stream holding one serialized
     * object, as serializeGzip writes it.
     */
    public static Object deserializeGzip(byte[] buffer) throws IOException {
        if (null != buffer) {
            return deserializeGzip(new ByteArrayInputStream(buffer));
        }
        return null;
    }

    public static Object deserializeGzip(InputStream in) throws IOException {
        if (null == in) return null;
        // ClassNotFoundException is wrapped into IOException so that callers see one checked
        // exception. Closing the object stream also closes the stream the caller passed in.
        try (ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(in))) {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Copies by serializing to bytes and reading them back, so every object reachable from obj
     * must be serializable, or NotSerializableException is thrown.
     */
    public static Object deepCopy(Serializable obj) throws IOException {
        return deserializeObject(serializeToBytes(obj));
    }

    public static byte[] serializeToBytes(Serializable obj) throws IOException {
        // 512 is only the starting buffer size; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        serializeTo(obj, out);
        return out.toByteArray();
    }

    /**
     * Writes without compression and closes out when done, so the caller cannot write to it
     * afterwards.
     */
    public static void serializeTo(Serializable obj, OutputStream out) throws IOException {
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(obj);
        }
    }

    /**
     * Reads the uncompressed form written by serializeToBytes or serializeTo, not the GZIP form.
     */
    public static Object deserializeObject(byte[] ba) throws IOException {
        return deserializeObject(new ByteArrayInputStream(ba));
    }

    /**
     * The stream is closed after a single object has been read.
     */
    public static Object deserializeObject(InputStream in) throws IOException {
        try (ObjectInputStream ois = new ObjectInputStream(in)) {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Looks up a getter under the lower-cased property name in the map from
     * BeanAccessors.getGetters and calls it. A null bean and an unknown property both give null,
     * so null alone does not show whether the property exists. Exceptions from the getter
     * propagate as InvocationTargetException.
     */
    public static Object getPropertyValue(Object bo, String propertyName) throws IllegalAccessException, InvocationTargetException {
        if (bo == null) {
            return null;
        }
        Map<String, Method> beanAccessors = BeanAccessors.getGetters(bo);
        Method getter = beanAccessors.get(propertyName.toLowerCase());
        if (getter == null) {
            return null;
        }
        return getter.invoke(bo);
    }

    /**
     * valueClass only fixes T and the cast is unchecked, so a type mismatch shows up as
     * ClassCastException where the caller stores the result.
     */
    public static <T extends Object> T getPropertyValue(Object bo, String propertyName, Class<T> valueClass) throws IllegalAccessException, InvocationTargetException {
        return (T) getPropertyValue(bo, propertyName);
    }

    /**
     * Best-effort conversion: a value that already is a toClass returns as is, and other values go
     * through their String form and the target's valueOf, so Long 7 to Integer gives 7 via "7".
     * Text the parser rejects throws NumberFormatException, such as Double 2.5 to Integer. When no
     * branch applies, or a date string fails to parse, the original object is returned unchanged.
     */
    public static Object convertValue(Object value, Class<?> toClass) {
        if (value == null || value.getClass() == toClass || toClass.isAssignableFrom(value.getClass())) {
            return value;
        }

        Logger.debug("Converting value of type " + value.getClass() + " to " + toClass);

        // Strings that StringUtil.isEmpty accepts convert to null for every target type; a String
        // target never gets this far, since the assignability test above returned earlier.
        if (value.getClass() == String.class && StringUtil.isEmpty((String) value)) {
            return null;
        } else if (toClass == String.class) {
            return String.valueOf(value);
        } else if (toClass == Boolean.class) {
            // Boolean.valueOf gives true only for the text true in any case, so every other value,
            // including 1, becomes false.
            return Boolean.valueOf(String.valueOf(value));
        } else if (toClass == Integer.class) {
            return Integer.valueOf(String.valueOf(value));
        } else if (toClass == Long.class) {
            return Long.valueOf(String.valueOf(value));
        } else if (toClass == Float.class) {
            return Float.valueOf(String.valueOf(value));
        } else if (toClass == Double.class) {
            return Double.valueOf(String.valueOf(value));
        } else if (toClass == Short.class) {
            return Short.valueOf(String.valueOf(value));
        } else if (toClass == Byte.class) {
            return Byte.valueOf(String.valueOf(value));
        } else if (toClass == BinaryValue2.class || toClass == BinaryValue.class) {
            // Both binary target types receive a BinaryValue2 holding the UTF-8 bytes of the text
            // form.
            return new BinaryValue2(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        } else if (toClass == byte[].class) {
            return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        } else if (toClass == Date.class) {
            // Numbers count as milliseconds since the epoch. Strings go to DateUtil.parseDate, and
            // a parse failure is logged and falls through to the final return.
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            } else if (value.getClass() == String.class) {
                try {
                    return DateUtil.parseDate((String) value);
                } catch (ParseException e) {
                    Logger.exception(e);
                }
            }
        }

        Logger.debug("Cannot convert value of type " + value.getClass() + " to " + toClass + ". Will return the original object.");
        return value;
    }

    public static String asString(Object value) {
        // Strings pass through, null stays null, and anything else uses toString.
        if (value == null || value.getClass() == String.class) {
            return (String) value;
        }
        return value.toString();
    }

    /**
     * Accepts Date, Calendar, epoch-millisecond numbers and strings parsed by DateUtil.parseDate;
     * any other type throws ParseException with error offset 0.
     */
    public static Date asDate(Object value) throws ParseException {
        if (value == null || value instanceof Date) {
            return (Date) value;
        } else if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        } else if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        } else if (value instanceof String) {
            return DateUtil.parseDate((String) value);
        }

        throw new ParseException("Object value cannot be converted into Date. Value is of type " + value.getClass().getName(), 0);
    }

    /**
     * Numbers are narrowed with intValue, so 3.9 gives 3 and a long outside the int range wraps.
     * Strings are trimmed by StringUtil.trimToNull first, and null from it gives null. Other types
     * throw NumberFormatException.
     */
    public static Integer asInteger(Object value) {
        if (value == null || value.getClass() == Integer.class) {
            return (Integer) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String numberString = StringUtil.trimToNull((String) value);
            if (numberString == null) {
                return null;
            } else {
                return Integer.valueOf(numberString);
            }
        } else {
            throw new NumberFormatException("Object value cannot be converted into Integer. Value is of type " + value.getClass().getName());
        }
    }

    /**
     * Same rules as asInteger, using longValue; decimal numbers are truncated, so 7.8 gives 7.
     */
    public static Long asLong(Object value) {
        if (value == null || value.getClass() == Long.class) {
            return (Long) value;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            String numberString = StringUtil.trimToNull((String) value);
            if (numberString == null) {
                return null;
            }
            return Long.valueOf(numberString);
        } else {
            throw new NumberFormatException("Object value cannot be converted into Long. Value is of type " + value.getClass().getName());
        }
    }

    /**
     * Same rules using floatValue, which can lose precision, so a double 0.1 becomes the nearest
     * float.
     */
    public static Float asFloat(Object value) {
        if (value == null || value.getClass() == Float.class) {
            return (Float) value;
        } else if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else if (value instanceof String) {
            String numberString = StringUtil.trimToNull((String) value);
            if (numberString == null) {
                return null;
            }
            return Float.valueOf(numberString);
        } else {
            throw new NumberFormatException("Object value cannot be converted into Float. Value is of type " + value.getClass().getName());
        }
    }

    /**
     * Strings use Boolean.valueOf, so only true in any case gives true; every other type, such as
     * Integer 1, gives false rather than an error.
     */
    public static Boolean asBoolean(Object value) {
        if (value == null || value.getClass() == Boolean.class) {
            return (Boolean) value;
        } else if (value.getClass() == String.class) {
            return Boolean.valueOf((String) value);
        }
        return false;
    }

    /**
     * The boolean is passed on as dontExportNullValues, so true drops null values.
     */
    public static @NotNull Map<String, Object> toMap(Object object, boolean emptyValues) {
        return toMap(object, emptyValues, null);
    }

    public static @NotNull Map<String, Object> toMap(Object object, boolean dontExportNullValues, String[] excludedFields) {
        return toMap(object, dontExportNullValues, excludedFields, null);
    }

    /**
     * Builds a flat map from property name to getter result, using the keys from
     * BeanAccessors.getGetters. Excluded names match case-insensitively, a getter that throws is
     * logged and left out, and with dontExportNullValues true null results are dropped. When a key
     * appears twice the first value stays, and a warning is logged unless both values are equal.
     */
    public static @NotNull <T> Map<String, Object> toMap(Object object, boolean dontExportNullValues, String[] excludedFields, NestedMapProvider<T> nestedMapProvider) {
        Map<String, Object> map = new HashMap<>();

        if (object == null) {
            return map;
        }

        Class<?> toClass = object.getClass();

        Map<String, Method> beanAccessors = BeanAccessors.getGetters(object);
        for (Map.Entry<String, Method> entry : beanAccessors.entrySet()) {
            boolean skip = false;
            if (excludedFields != null) {
                for (String excludedField : excludedFields) {
                    if (entry.getKey().equalsIgnoreCase(excludedField)) {
                        skip = true;
                        break;
                    }
                }
            }
            if (skip) {
                continue;
            }

            Object val;
            try {
                val = entry.getValue().invoke(object);
            } catch (Exception ex) {
                Logger.error(ex, "Could not encode value of " + object.getClass().getName() + '.' + entry.getValue().getName() + " for map");
                continue;
            }
            if (!dontExportNullValues || val != null) {
                if (map.containsKey(entry.getKey())) {
                    if (val == null || !val.equals(map.get(entry.getKey()))) {
                        Logger.warn("Map already contains an entry for method '" + entry.getKey() + "'. Probably there exist a get-method and an is-method in object " + object.getClass().getName() + " with the same name?");
                    }
                } else {
                    map.put(entry.getKey(), val);
                }

                // Runs only for values that were not dropped as null, for keys the provider
                // handles, and only when the object's class is the provider's source class or a
                // subclass. The nested map then replaces this key's value or, when flattened, has
                // its entries copied into the top level, overwriting keys already there. A null
                // nested map leaves the plain value in place.
                if (nestedMapProvider != null && nestedMapProvider.handles(entry.getKey())) {
                    if (nestedMapProvider.getSourceClass().isAssignableFrom(toClass)) {
                        // The cast to T is unchecked; the isAssignableFrom test above is what
                        // ensures the object fits.
                        Map<String, Object> nestedMap = nestedMapProvider.getNestedMap(entry.getKey(), (T) object);
                        if (nestedMap != null) {
                            if (nestedMapProvider.isFlattened(entry.getKey())) {
                                map.putAll(nestedMap);
                            } else {
                                map.put(entry.getKey(), nestedMap);
                            }
                        }
                    }
                }
            }
        }

        return map;
    }


    /**
     * Works like toMap, but recursively: List values become lists of nested maps, one per element,
     * and BusinessEntity values become nested maps, each built with the same null rule. The keys
     * hcode and class are skipped, and duplicate keys keep the first value with a warning.
     */
    public static Map<String, Object> toNestedMap(Object object, boolean dontExportNullValues) {
        Map<String, Object> map = new HashMap<>();

        if (object == null) {
            return map;
        }

        Map<String, Method> beanAccessors = BeanAccessors.getGetters(object);

        List<String> SKIP_KEYS = Arrays.asList("hcode", "class");
        for (Map.Entry<String, Method> entry : beanAccessors.entrySet()) {
            if (SKIP_KEYS.contains(entry.getKey())) {
                continue;
            }

            Object val;
            try {
                val = entry.getValue().invoke(object);
            } catch (Exception ex) {
                Logger.error(ex, "Could not encode value of " + object.getClass().getName() + '.' + entry.getValue().getName() + " for map" + ": " + ex.getMessage());
                continue;
            }
            if (dontExportNullValues && val == null) {
                continue;
            }

            if (val instanceof List) {
                val = ((List<Object>) val).stream().map(o -> toNestedMap(o, dontExportNullValues)).collect(Collectors.toList());
            } else if (val instanceof BusinessEntity) {
                val = toNestedMap(val, dontExportNullValues);
            }

            if (map.containsKey(entry.getKey())) {
                if (val == null || !val.equals(map.get(entry.getKey()))) {
                    Logger.warn("Map already contains an entry for method '" + entry.getKey() + "'. Probably there exist a get-method and an is-method in object " + object.getClass().getName() + " with the same name?");
                }
            } else {
                map.put(entry.getKey(), val);
            }
        }

        return map;
    }

    /**
     * Returns a stateful stream filter that passes an element only the first time its key is seen,
     * so keys a, b, a give true, true, false. Each call creates a new set, and reusing a predicate
     * carries over the keys already seen. The concurrent set allows parallel streams, though which
     * duplicate survives then depends on timing. keyExtractor must not return null, because the
     * concurrent set rejects null.
     */
    public static <T> Predicate<T> distinctBy(Function<? super T, ?> keyExtractor) {
        Set<Object> seen = ConcurrentHashMap.newKeySet();
        return t -> seen.add(keyExtractor.apply(t));
    }

    // Null-safe Boolean handling

    public static boolean isTrue(Boolean b) {
        // Null counts as false.
        return b == null ? false : b;
    }

    public static Boolean or(Boolean booleanA, Boolean booleanB) {
        // Null inputs count as false, so the result is never null and or(null, null) is false.
        return isTrue(booleanA) || isTrue(booleanB);
    }

    public static boolean isExactlyTrue(Boolean b) {
        // True only for a non-null TRUE.
        return Boolean.TRUE.equals(b);
    }

    public static boolean isNotTrue(Boolean b) {
        // Null and false both give true.
        return b == null ? true : !b;
    }

    public static boolean isNotFalse(Boolean b) {
        // Null counts as true here, the opposite of isTrue.
        return b == null ? true : b;
    }

    public static boolean isExactlyFalse(Boolean b) {
        // True only for a non-null FALSE; null gives false.
        return Boolean.FALSE.equals(b);
    }

    // Null-safe object comparison

    public static boolean equalsNullSafe(Object firstObject, Object secondObject) {
        // Identity covers the case where both are null. If only the first is null, the second's
        // equals is called with null, which gives false under the equals contract.
        if (firstObject == secondObject) {
            return true;
        } else if (firstObject != null) {
            return firstObject.equals(secondObject);
        } else {
            return secondObject.equals(firstObject);
        }
    }

    /**
     * Object's equals check if both objects are defined.
     * Returns false if one of the objects is null.
     */
    public static boolean equalsIfBothPresent(Object o1, Object o2) {
        if (o1 != null && o2 != null) {
            return o1.equals(o2);
        } else {
            return false;
        }
    }

    // Null-safe number comparison

    /**
     * <p>Compare a {@link Number} with another, returning true if they have the same value.
     * Null is considered to be not equal to any non-null value.</p>
     */

    public static boolean numbersEqual(Number first, Number second) {
        if (first == null || second == null) {
            return false;
        } else if ((first.getClass().equals(second.getClass()))) {
            return first.equals(second);
        }

        //Now more tricky situations with different number types
        if (first instanceof Double || first instanceof Float || second instanceof Double || second instanceof Float) {
            return Double.valueOf(first.doubleValue()).equals(second.doubleValue());
        } else {
            return first.longValue() == second.longValue();
        }
    }

    public static boolean equalsLong(Long field, long expected) {
        // A null field counts as 0, so equalsLong(null, 0) is true.
        return orDefault(field, 0L) == expected;
    }

    /**
     * @return true, if the given number is greater than the given long expected. Null-Values return false.
     */
    public static boolean isGreaterThan(Number fieldValue, long expected) {
        if (fieldValue == null) {
            return false;
        } else {
            // Compares longValue, so any fractional part is dropped before the test.
            return fieldValue.longValue() > expected;
        }
    }

    /**
     * @return true, if the given number is less than the given long expected. Null-Values return false.
     */
    public static boolean isLessThan(Number fieldValue, long expected) {
        if (fieldValue == null) {
            return false;
        } else {
            // Compares longValue, so any fractional part is dropped before the test.
            return fieldValue.longValue() < expected;
        }
    }


    @NotNull
    public static <V> V orElseSupply(@Nullable V object, @NotNull Supplier<V> defaultValueSupplier) {
        // The supplier is checked up front and called only when object is null; a null result from
        // it throws NullPointerException.
        Objects.requireNonNull(defaultValueSupplier);
        if (object == null) {
            return Objects.requireNonNull(defaultValueSupplier.get(), "Supplier returned null in toNonNull.");
        }
        return object;
    }

    /**
     * Converts the given object to a non null value.
     * If the inputObject is null, the returned value is the default value.
     *
     * @param <V>          Value-type like {@link Integer}
     * @param inputObject  Input Object
     * @param defaultValue A default value.
     * @return The non null inputObject or the defaultValue.
     */
    @NotNull
    public static <V> V orDefault(V inputObject, @NotNull V defaultValue) {
        // defaultValue is checked only when it is actually needed, so a null default with a
        // non-null input passes.
        if (inputObject == null) {
            return Objects.requireNonNull(defaultValue, "Default value is null in toNonNull.");
        }
        return inputObject;
    }

    /**
     * Like {@link Objects#requireNonNull(Object, String)}, but takes multiple arguments.
     *
     * @param objects The objects to check.
     * @throws NullPointerException If no objects are given or all given objects are null.
     */
    public static void requireAnyNonNull(Object... objects) {
        requireAnyNonNull(() -> new NullPointerException("All given objects are null."), objects);
    }

    /**
     * Like {@link Objects#requireNonNull(Object, String)}, but takes multiple arguments.
     *
     * @param exceptionSupplier A supplier for exceptions thrown if not at least one of the objects is non-null.
     * @param objects           The objects to check.
     * @throws E If no objects are given or all given objects are null.
     */
    public static <E extends Exception> void requireAnyNonNull(Supplier<E> exceptionSupplier, Object... objects) throws E {
        // Returns at the first non-null argument; an empty argument list falls through to the
        // throw.
        for (Object object : objects) {
            if (object != null) {
                return;
            }
        }
        throw exceptionSupplier.get();
    }

    /**
     * Like {@link Objects#requireNonNull(Object, String)}, but takes multiple arguments.
     *
     * @param exceptionSupplier A supplier for exceptions thrown if not exactly one of the objects is non-null.
     * @param objects           The objects to check.
     * @throws E If no objects are given, all are null or more than one is non-null.
     */
    public static <E extends Exception> void requireExactlyOneNonNull(Supplier<E> exceptionSupplier, Object... objects) throws E {
        // Every argument is counted, and the sum must be exactly 1: (a, null) passes, while (null,
        // null) and (a, b) throw.
        int sum = 0;
        for (Object object : objects) {
            if (object != null) {
                sum++;
            }
        }
        if (sum != 1) {
            throw exceptionSupplier.get();
        }
    }

    public static boolean anyNonNull(Object... objects) {
        // An empty argument list gives false.
        for (Object object : objects) {
            if (object != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean allNull(Object... objects) {
        // allMatch on an empty stream is true, so allNull() with no arguments is true while
        // anyNonNull() with none is false.
        return Stream.of(objects).allMatch(Objects::isNull);
    }


    public static Long increment(Long number) {
        // Null counts as 0, so increment(null) is 1.
        return add(number, 1);
    }

    public static Long add(Long number, long add) {
        // Null counts as 0, and Long arithmetic wraps on overflow, so Long.MAX_VALUE plus 1 gives
        // Long.MIN_VALUE.
        return orDefault(number, 0L) + add;
    }

    public static Integer add(Integer number, int add) {
        // Null counts as 0; the sum is computed as an int and boxed again.
        return orDefault(number, 0) + add;
    }

    public static int unboxOrDefault(Integer number, int defaultElse) {
        // Null gives defaultElse; any other value is unboxed unchanged.
        return number == null ? defaultElse : number;
    }
}
