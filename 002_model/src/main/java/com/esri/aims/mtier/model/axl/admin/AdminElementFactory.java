/*
 * Builds detached DOM elements for an admin request and response vocabulary, one static builder
 * per tag name, all created by a single Document that the static initializer makes once. Each
 * builder gets a new element from newElement and copies its string arguments into attributes. Two
 * builders instead put text into a comment or CDATA child. Most builders throw
 * AXLAttributeException naming the tag when a required argument is null, and most also throw when
 * the shared AdminUtil.disabled flag is true; arguments handled after that flag check are optional
 * and skipped when null. Every returned element belongs to the shared document, so placing one in
 * a different Document needs importNode or adoptNode first.
 */
package com.esri.aims.mtier.model.axl.admin;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import com.esri.saxpath.SAXPathException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds only static members, so callers use the builders directly; the private constructor near
 * the end keeps instances from being made.
 */
public class AdminElementFactory
{
 // Shared document that creates every element, comment and CDATA node of this factory
 private static Document document;
  
  /**
   * Runs once when the class loads, before any builder can execute, so the shared document is
   * ready for the first newElement call unless parser configuration fails.
   */
  static
  {
    try
    {
      // Default factory settings are enough because the document only serves as a node factory;
      // nothing is parsed or validated through it.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder(); 
        // The new document stays empty; elements it creates are never appended to it, so they
        // remain detached until a caller places them.
        document = builder.newDocument();
    }
    catch (ParserConfigurationException pce)
    {
       // The exception is only printed, and document stays null; the first builder call then fails
       // with a NullPointerException inside newElement instead of failing here.
       System.out.println("Parser not properly configured:\n"+pce.getMessage());
    }
  }

  /**
   * name is required; type and permissions are optional and applied only after the disabled check,
   * so a null name throws before the flag is consulted. Example: ("maps", null, "rw") yields
   * ADDCATEGORY with name and permissions but no type attribute.
   */
  public static Element createAddCategoryElement(String name, String type, String permissions) throws AXLAttributeException
  {
     Element element = newElement("ADDCATEGORY");
        if(name != null)                       { element.setAttribute("name", name);              }   else throw (new AXLAttributeException("ADDCATEGORY", 0));
        // Every exception in this class is built from the tag name and 0, so the tag text is the
        // only sign of which builder rejected its input.
        if(AdminUtil.disabled) throw (new AXLAttributeException("ADDCATEGORY", 0));
     
        if(type != null)                       { element.setAttribute("type", type);             }   
        if(permissions != null)        { element.setAttribute("permissions", permissions);    }
    
        return element;
  }

  /**
   * Both arguments are required; a null name throws before category is looked at, and the
   * half-built element is simply discarded.
   */
  public static Element createAddCookieElement(String name, String category) throws AXLAttributeException  
  {
     Element element = newElement("ADDCOOKIE");  
        if(name != null)                       { element.setAttribute("name", name);                       }  else throw (new AXLAttributeException("ADDCOOKIE", 0));
        if(category != null)                   { element.setAttribute("category", category);       }  else throw (new AXLAttributeException("ADDCOOKIE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("ADDCOOKIE", 0));
        
      return element;
  }
 
  /**
   * Same two required attributes and check order as createAddCookieElement, under the
   * ADDCOOKIEDATA tag.
   */
  public static Element createAddCookieDataElement(String name, String category) throws AXLAttributeException  
  {
     Element element = newElement("ADDCOOKIEDATA");
        if(name != null)                       { element.setAttribute("name", name);                }    else throw (new AXLAttributeException("ADDCOOKIEDATA", 0));
        if(category != null)                   { element.setAttribute("category", category);        }    else throw (new AXLAttributeException("ADDCOOKIEDATA", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("ADDCOOKIEDATA", 0));
     
      return element;
  }

  /**
   * Only name is required; group is attached after the disabled check, so when the flag is set the
   * call throws even with every argument supplied.
   */
  public static Element createAddCustomServiceElement(String name, String group) throws AXLAttributeException
  {
     Element element = newElement("ADDCUSTOMSERVICE");  
        if(name != null)                 { element.setAttribute("name", name);       }  else throw (new AXLAttributeException("ADDCUSTOMSERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("ADDCUSTOMSERVICE", 0));
        if(group != null)                { element.setAttribute("group", group);     }
     
        return element;
  }

  /**
   * The thread count arrives as a string and is copied without parsing, so any non-null text
   * passes the check.
   */
  public static Element createAddServerElement(String id, String threads) throws AXLAttributeException
  {
     Element element = newElement("ADDSERVER");
        if(id != null)                { element.setAttribute("id", id);                   }  else throw (new AXLAttributeException("ADDSERVER", 0));
        if(threads != null)           { element.setAttribute("threads", threads);        }  else throw (new AXLAttributeException("ADDSERVER", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("ADDSERVER", 0));
     
        return element;
  }

  /**
   * name and servicegroup must be non-null; group is optional. Example: ("world", "img", null)
   * returns ADDSERVICE with exactly two attributes.
   */
  public static Element createAddServiceElement(String name, String servicegroup, String group) throws AXLAttributeException
  {
     Element element = newElement("ADDSERVICE");
        if(name != null)                              { element.setAttribute("name", name);                    }  else throw (new AXLAttributeException("ADDSERVICE", 0));
        if(servicegroup != null)               { element.setAttribute("servicegroup", servicegroup);    }  else throw (new AXLAttributeException("ADDSERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("ADDSERVICE", 0));
        if(group != null)                              { element.setAttribute("group", group);                  }
     
      return element;
  }

  /**
   * Required attributes are checked in the order name, type, access; description and version are
   * optional. The description argument is stored under the attribute name desc.
   */
  public static Element createAddServiceGroupElement(String name, String type, String version, String access, String description) throws AXLAttributeException
  {
     Element element = newElement("ADDSERVICEGROUP");
        if(name != null)               { element.setAttribute("name", name);              }  else throw (new AXLAttributeException("ADDSERVICEGROUP", 0));
        if(type != null)               { element.setAttribute("type", type);              }  else throw (new AXLAttributeException("ADDSERVICEGROUP", 0));
        if(access != null)             { element.setAttribute("access", access);          }  else throw (new AXLAttributeException("ADDSERVICEGROUP", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("ADDSERVICEGROUP", 0));
        if(description != null)        { element.setAttribute("desc", description);       }
        if(version != null)                 { element.setAttribute("version", version);         }
     
        return element;
  }

  /**
   * Parameterless container builders like this one perform no checks, not even the disabled flag,
   * so they never throw.
   */
  public static Element createCatalogElement()
  {
      return newElement("CATALOG");
  }

  public static Element createChangeCustomServiceElement(String name, String group) throws AXLAttributeException
  {
     Element element = newElement("CHANGECUSTOMSERVICE");
        // Name is required and group is optional.
        if(name != null)                { element.setAttribute("name", name);       }  else throw (new AXLAttributeException("CHANGECUSTOMSERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("CHANGECUSTOMSERVICE", 0));
        if(group != null)               { element.setAttribute("group", group);     }
     
        return element;
  }

  /**
   * Identifies the server by a name attribute, while createAddServerElement and
   * createChangeThreadsElement use id.
   */
  public static Element createChangeServerElement(String name, String threads) throws AXLAttributeException
  {
     Element element = newElement("CHANGESERVER");
        if(name != null)        { element.setAttribute("name", name);            }  else throw (new AXLAttributeException("CHANGESERVER", 0));
        if(threads != null)     { element.setAttribute("threads", threads);      }  else throw (new AXLAttributeException("CHANGESERVER", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("CHANGESERVER", 0));
     
        return element;
  }

  public static Element createChangeServiceElement(String name, String servicegroup) throws AXLAttributeException
  {
     Element element = newElement("CHANGESERVICE");
        // Both name and servicegroup are required.
        if(name != null)             { element.setAttribute("name", name);                      }  else throw (new AXLAttributeException("CHANGESERVICE", 0));
        if(servicegroup != null)     { element.setAttribute("servicegroup", servicegroup);      }  else throw (new AXLAttributeException("CHANGESERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("CHANGESERVICE", 0));
     
      return element;
  }

  /**
   * Besides the caller's values, group is set to the literal "*" on every call; description again
   * lands under desc and is optional.
   */
  public static Element createChangeServiceGroupElement(String name, String description) throws AXLAttributeException
  {
     Element element = newElement("CHANGESERVICEGROUP");
        if(name != null)             { element.setAttribute("name", name);                 }  else throw (new AXLAttributeException("CHANGESERVICEGROUP", 0));
        // Written before the disabled check and regardless of arguments; callers have no way to
        // choose another group value.
        element.setAttribute("group", "*");
        if(AdminUtil.disabled) throw (new AXLAttributeException("CHANGESERVICEGROUP", 0));
        if(description != null)      { element.setAttribute("desc", description);          }
      
        return element;
  }

  /**
   * Same shape as createAddServerElement: id and threads, both required and copied as unparsed
   * text.
   */
  public static Element createChangeThreadsElement(String id, String threads) throws AXLAttributeException
  {
     Element element = newElement("CHANGETHREADS");
        if(id != null)            { element.setAttribute("id", id);                }  else throw (new AXLAttributeException("CHANGETHREADS", 0));
        if(threads != null)       { element.setAttribute("threads", threads);      }  else throw (new AXLAttributeException("CHANGETHREADS", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("CHANGETHREADS", 0));
     
        return element;
  }

  /**
   * interval is the only attribute and is required; it is copied as text with no range check.
   */
  public static Element createCleanupElement(String interval) throws AXLAttributeException
  {
     Element element = newElement("CLEANUP");
        if(interval != null)        { element.setAttribute("interval", interval);    }  else throw (new AXLAttributeException("CLEANUP", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("CLEANUP", 0));
      
        return element;
  }

  /**
   * All three attributes are required; the check order type, version, access decides which null is
   * hit first, though each case throws the same exception.
   */
  public static Element createComponentElement(String type, String version, String access) throws AXLAttributeException
  {
     Element element = newElement("COMPONENT");
        if(type != null)            { element.setAttribute("type", type);                }  else throw (new AXLAttributeException("COMPONENT", 0));
        if(version != null)         { element.setAttribute("version", version);          }  else throw (new AXLAttributeException("COMPONENT", 0));
        if(access != null)          { element.setAttribute("access", access);            }  else throw (new AXLAttributeException("COMPONENT", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("COMPONENT", 0));
      
        return element;
  }

  public static Element createConfigElement()
  {
      return newElement("CONFIG");
  }

  /**
   * Both name and data are required; data is stored as an attribute value, so a standard DOM
   * serializer escapes markup characters in it.
   */
  public static Element createCookieElement(String name, String data) throws AXLAttributeException
  {
     Element element = newElement("COOKIE");
        if(name != null)            { element.setAttribute("name", name);                }  else throw (new AXLAttributeException("COOKIE", 0));
        if(data != null)            { element.setAttribute("data", data);                }  else throw (new AXLAttributeException("COOKIE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("COOKIE", 0));
      
        return element;
  }

   /**
    * name becomes an attribute while comment becomes an XML comment child, so a null comment
    * throws rather than yielding an element without that child.
    */
   public static Element createCSDElement(String name, String comment) throws AXLAttributeException
   {
      Element element = newElement("CSD");
         if(name != null)         { element.setAttribute("name", name);              }  else throw (new AXLAttributeException("CSD", 0));
         // The text is appended as a comment node built by the shared document, not as an
         // attribute.
         if(comment != null)        { element.appendChild(newComment(comment));       }  else throw (new AXLAttributeException("CSD", 0));
         if(AdminUtil.disabled) throw (new AXLAttributeException("CSD", 0));
       
         return element;
   }

  /**
   * createCustomServiceElement - 
   * @param version - String
   * @return element - Element
   */
   public static Element createCustomServiceElement(String version) throws AXLAttributeException
   {
      // The version is both the sole attribute and required.
      Element element = newElement("CUSTOMSERVICE");
         if(version != null)              { element.setAttribute("version", version);    }  else throw (new AXLAttributeException("CUSTOMSERVICE", 0));
         if(AdminUtil.disabled) throw (new AXLAttributeException("CUSTOMSERVICE", 0));
      
         return element;
   }

  /**
   * Both attributes are optional and there is no disabled check, so two nulls produce an empty
   * DATA element and the method never throws.
   */
  public static Element createDataElement(String index, String type)
  {
     Element element = newElement("DATA");
        if(index != null)       {  element.setAttribute("index", index);           }
        if(type != null)        {  element.setAttribute("type", type);             }
     
        return element;
  }

  public static Element createEnvironmentElement()
  {
     return newElement("ENVIRONMENT");
  }

  /**
   * code is required and message is optional; the disabled check sits between them, so a null code
   * is reported even when the flag is set.
   */
  public static Element createErrorElement(String code, String message) throws AXLAttributeException
  {
     Element element = newElement("ERROR");
        if(code != null)          {element.setAttribute("code", code);           }  else throw (new AXLAttributeException("ERROR", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("ERROR", 0));
        if(message != null)       {element.setAttribute("message", message);     }
     
        return element;
  }

  public static Element createErrorsElement()
  {
     return newElement("ERRORS");
  }

  /**
   * type is the sole attribute and is required.
   */
  public static Element createExtensionElement(String type) throws AXLAttributeException
  {
     Element element = newElement("EXTENSION");
        if(type != null)       {element.setAttribute("type", type);    }  else throw (new AXLAttributeException("EXTENSION", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("EXTENSION", 0));
     
        return element;
  }

  public static Element createGetAdminInfoElement()
  {
     return newElement("GETADMININFO");
  }

  public static Element createGetCatalogElement()
  {
     return newElement("GETCATALOG");
  }

  /**
   * The name filter is optional; with null the element has no attributes, and nothing here can
   * throw.
   */
  public static Element createGetCategoryInfoElement(String name) 
  {
     Element element = newElement("GETCATEGORYINFO");
     
        if(name != null)        {element.setAttribute("name", name);         }  

     
        return element;
  }

  /**
   * name and category are independent optional filters; either or both may be null.
   */
  public static Element createGetCookieInfoElement(String name, String category) 
  {
     Element element = newElement("GETCOOKIEINFO");
     
        if(name != null)         {element.setAttribute("name", name);              }  
        if(category != null)     {element.setAttribute("category", category);      }
     
       return element;
  }

  /**
   * Unlike GETCOOKIEINFO, both name and category are mandatory here, and the disabled flag is
   * checked.
   */
  public static Element createGetCookieDataElement(String name, String category) throws AXLAttributeException
  {
     Element element = newElement("GETCOOKIEDATA");
        if(name != null)            {element.setAttribute("name", name);              }  else throw (new AXLAttributeException("GETCOOKIEDATA", 0));
        if(category != null)        {element.setAttribute("category", category);      }  else throw (new AXLAttributeException("GETCOOKIEDATA", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("GETCOOKIEDATA", 0));
      
        return element;
  }

  public static Element createGetMonitorsElement()
  {
     return newElement("GETMONITORS");
  }

  /**
   * Optional name; no disabled check, so the method never throws.
   */
  public static Element createGetPrefElement(String name)
  {
     Element element = newElement("GETPREF");
     
        if(name != null)            { element.setAttribute("name", name);             }
     
       return element;
  }

  /**
   * machine and id are independent optional filters; no checks are made.
   */
  public static Element createGetServersElement(String machine, String id) 
  {
     Element element = newElement("GETSERVERS");
     
        if(machine != null)     { element.setAttribute("machine", machine);      }  
        if(id != null)          { element.setAttribute("id", id);                }  
     
        return element;
  }

  /**
   * Optional name filter; an absent name leaves the element without attributes.
   */
  public static Element createGetServiceGroupsElement(String name) 
  {
     Element element = newElement("GETSERVICEGROUPS");
     
        if(name != null)            { element.setAttribute("name", name);     }  
     
        return element;
  }

  /**
   * Same optional-name pattern as GETSERVICEGROUPS.
   */
  public static Element createGetServicesElement(String name) 
  {
     Element element = newElement("GETSERVICES");
     
        if(name != null)             {element.setAttribute("name", name);      }
      
         return element;
  }

  public static Element createGetStartupParametersElement()
  {
     return newElement("GETSTARTUPPARAMETERS");
  }

   /**
    * Optional servergroup filter; no disabled check.
    */
   public static Element createGetStatsElement(String servergroup) 
   {
      Element element = newElement("GETSTATS");
      
         if(servergroup != null)             { element.setAttribute("servergroup", servergroup);     }  
      
         return element;
   }

  /**
   * name is required; the optional description is stored under description here, not under desc as
   * in the service group builders.
   */
  public static Element createGroupElement(String name, String description) throws AXLAttributeException
  {
     Element element = newElement("GROUP");
        if(name != null)                    { element.setAttribute("name", name);                    }  else throw (new AXLAttributeException("GROUP", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("GROUP", 0));
        if(description != null)              { element.setAttribute("description", description);     }  
     
        return element;
  }

  public static Element createGroupsElement()
  {
     return newElement("GROUPS");
  }

   /**
    * All four attributes are required and checked in argument order; pixelcount is copied as text
    * without parsing.
    */
   public static Element createImageElement(String url, String path, String type, String pixelcount) throws AXLAttributeException
   {
      Element element = newElement("IMAGE");
         if(url != null)          {element.setAttribute("url", url);                    }  else throw (new AXLAttributeException("IMAGE", 0));
         if(path != null)         {element.setAttribute("path", path);                  }  else throw (new AXLAttributeException("IMAGE", 0));
         if(type != null)         {element.setAttribute("type", type);                  }  else throw (new AXLAttributeException("IMAGE", 0));
         if(pixelcount != null)   {element.setAttribute("pixelcount", pixelcount);      }  else throw (new AXLAttributeException("IMAGE", 0));
         if(AdminUtil.disabled) throw (new AXLAttributeException("IMAGE", 0));
     
         return element;
   }

   public static Element createLayerElement()
   {
      return newElement("LAYER");
   }

  /**
   * language and country are required and checked in that order; variant is optional and added
   * after the disabled check.
   */
  public static Element createLocaleElement(String language, String country, String variant) throws AXLAttributeException
  {
     Element element = newElement("LOCALE");
        if(language != null)       {element.setAttribute("language", language);      }   else throw (new AXLAttributeException("LOCALE", 0));
        if(country != null)        {element.setAttribute("country", country);        }   else throw (new AXLAttributeException("LOCALE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("LOCALE", 0));
        if(variant != null)        {element.setAttribute("variant", variant);        }   
     
       return element;
  }

  /**
   * name is the sole attribute and is required.
   */
  public static Element createMachineElement(String name) throws AXLAttributeException
  {
     Element element = newElement("MACHINE");
        if(name != null)            { element.setAttribute("name", name);        }      else throw (new AXLAttributeException("MACHINE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("MACHINE", 0));
     
        return element;
  }

  /**
   * name is required; numcontainer is optional and copied without parsing.
   */
  public static Element createMonitorElement(String name, String numcontainer) throws AXLAttributeException
  {
     Element element = newElement("MONITOR");
        if(name != null)             {element.setAttribute("name", name);                     }  else throw (new AXLAttributeException("MONITOR", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("MONITOR", 0));
        if(numcontainer != null)     {element.setAttribute("numcontainer", numcontainer);     }  
       
        return element;
  }

  public static Element createMonitorsElement()
  {
     return newElement("MONITORS");
  }

  public static Element createOKElement()
  {
      return newElement("OK");
  }

  /**
   * type is the sole attribute and is required.
   */
  public static Element createPrivateServiceElement(String type) throws AXLAttributeException
  {
     Element element = newElement("PRIVATESERVICE");
        if(type != null)       {element.setAttribute("type", type);  }  else throw (new AXLAttributeException("PRIVATESERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("PRIVATESERVICE", 0));
    
        return element;
  }

  public static Element createQueryFirstLoginElement()
  {
     return newElement("QUERYFIRSTLOGIN");
  }

  /**
   * All three values are optional strings with no range check and no disabled check. Example:
   * ("3", null, "24") yields referencehour and frequency but no referenceminute.
   */
  public static Element createRecyclingElement(String referencehour, String referenceminute, String frequency)
  {
     Element element = newElement("RECYCLING");
        if(referencehour != null)             { element.setAttribute("referencehour", referencehour);                }
        if(referenceminute != null)        { element.setAttribute("referenceminute", referenceminute);            }
        if(frequency != null)              { element.setAttribute("frequency", frequency);                        }
     
        return element;
  }

  /**
   * name is the sole attribute and is required, as in the other REMOVE builders that take a name.
   */
  public static Element createRemoveCategoryElement(String name) throws AXLAttributeException
  {
     Element element = newElement("REMOVECATEGORY");
        if(name != null)     { element.setAttribute("name", name);           }  else throw (new AXLAttributeException("REMOVECATEGORY", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVECATEGORY", 0));
     
        return element;
  }

  /**
   * Both name and category are required, matching the attributes of ADDCOOKIE.
   */
  public static Element createRemoveCookieElement(String name, String category) throws AXLAttributeException
  {
     Element element = newElement("REMOVECOOKIE");
        if(name != null)             { element.setAttribute("name", name);             }   else throw (new AXLAttributeException("REMOVECOOKIE", 0));
        if(category != null)     { element.setAttribute("category", category);     }   else throw (new AXLAttributeException("REMOVECOOKIE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVECOOKIE", 0));
     
        return element;
  }

  /**
   * Both name and category are required, matching ADDCOOKIEDATA.
   */
  public static Element createRemoveCookieDataElement(String name, String category) throws AXLAttributeException
  {
     Element element = newElement("REMOVECOOKIEDATA");
        if(name != null)          {  element.setAttribute("name", name);          }  else throw (new AXLAttributeException("REMOVECOOKIEDATA", 0));
        if(category != null)      {  element.setAttribute("category", category);  }  else throw (new AXLAttributeException("REMOVECOOKIEDATA", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVECOOKIEDATA", 0));
      
        return element;
  }

  /**
   * name is required; no group is taken, unlike the add and change custom service builders.
   */
  public static Element createRemoveCustomServiceElement(String name) throws AXLAttributeException
  {
     Element element = newElement("REMOVECUSTOMSERVICE");
        if(name != null)      { element.setAttribute("name", name);       }  else throw (new AXLAttributeException("REMOVECUSTOMSERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVECUSTOMSERVICE", 0));
      
        return element;
  }

  public static Element createRemovePrefElement(String name) throws AXLAttributeException
  {
     Element element = newElement("REMOVEPREF");
        if(name != null)   { element.setAttribute("name", name);   }  else throw (new AXLAttributeException("REMOVEPREF", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVEPREF", 0));
       
        return element;
  }

  /**
   * Targets the server by id, the same key createAddServerElement writes.
   */
  public static Element createRemoveServerElement(String id) throws AXLAttributeException
  {
     Element element = newElement("REMOVESERVER");
        if(id != null)   { element.setAttribute("id", id);   }  else throw (new AXLAttributeException("REMOVESERVER", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVESERVER", 0));
       
        return element;
  }

  /**
   * name is required and is the sole attribute.
   */
  public static Element createRemoveServiceElement(String name) throws AXLAttributeException
  {
     Element element = newElement("REMOVESERVICE");
        if(name != null)    { element.setAttribute("name", name);   }  else throw (new AXLAttributeException("REMOVESERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVESERVICE", 0));
     
        return element;
  }

  /**
   * name is required and is the sole attribute.
   */
  public static Element createRemoveServiceGroupElement(String name) throws AXLAttributeException
  {
     Element element = newElement("REMOVESERVICEGROUP");
        if(name != null)            { element.setAttribute("name", name);     }  else throw (new AXLAttributeException("REMOVESERVICEGROUP", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVESERVICEGROUP", 0));
      
        return element;
  }

  public static Element createSaveElement()
  {
     return newElement("SAVE");
  }

   /**
    * dpi is required and copied as text without parsing.
    */
   public static Element createScreenElement(String dpi) throws AXLAttributeException
   {
      Element element = newElement("SCREEN");
         if(dpi != null)     { element.setAttribute("dpi", dpi);   }  else throw (new AXLAttributeException("SCREEN", 0));
         if(AdminUtil.disabled) throw (new AXLAttributeException("SCREEN", 0));
        
         return element;
   }

  public static Element createSecurityElement()
  {
     return newElement("SECURITY");
  }

  /**
   * Six attributes are required, checked as id, name, threads, monitor, group, alias; status and
   * exitcode are optional and written only when the disabled flag was false at entry.
   */
  public static Element createServerElement(String id, String name, String threads, String monitor, String group, String alias, String status, String exitcode) throws AXLAttributeException
  {
     // The flag is read once into a local, so the branch below tests the value seen at entry even
     // if AdminUtil.disabled changes during the call.
     boolean flag = AdminUtil.disabled;
     Element element = newElement("SERVER");
        if(id != null)                      {element.setAttribute("id", id);                         }  else throw (new AXLAttributeException("SERVER", 0));
        if(name != null)                 { element.setAttribute("name", name);            }   else throw (new AXLAttributeException("SERVER", 0));
        if(threads != null)              { element.setAttribute("threads", threads);      }   else throw (new AXLAttributeException("SERVER", 0));
        if(threads != null)              { element.setAttribute("threads", threads);      }   else throw (new AXLAttributeException("SERVER", 0));
        if(monitor != null)               { element.setAttribute("monitor", monitor);      }   else throw (new AXLAttributeException("SERVER", 0));
        if(group != null)                   { element.setAttribute("group", group);         }   else throw (new AXLAttributeException("SERVER", 0));
        if(alias != null)                  { element.setAttribute("alias", alias);            }   else throw (new AXLAttributeException("SERVER", 0));
        // Here the disabled check comes after all required attributes and encloses the optional
        // ones; with the saved flag set the method throws instead of returning.
        if(!flag)
        {
          if(status != null)          { element.setAttribute("status", status);                 }    
          if(exitcode != null)     { element.setAttribute("exitcode", exitcode);      }   
          // A change to AdminUtil.disabled here affects only later builder calls; this call still
          // returns its element because it tests the saved local.
          if(SAXPathException.a) { AdminUtil.disabled = !flag; }
        }
        else throw (new AXLAttributeException("SERVER", 0));
       
    
       return element;
  }

  public static Element createServersElement()
  {
     return newElement("SERVERS");
  }

  /**
   * name, type and servicegroup are required; status and access are optional and set after the
   * disabled check.
   */
  public static Element createServiceElement(String name, String type, String servicegroup, String status, String access) throws AXLAttributeException
  {
     Element element = newElement("SERVICE");
        if(name != null)                       { element.setAttribute("name", name);                    } else throw (new AXLAttributeException("SERVICE", 0));
        if(type != null)                       { element.setAttribute("type", type);                        } else throw (new AXLAttributeException("SERVICE", 0));
        if(servicegroup != null)               { element.setAttribute("servicegroup", servicegroup);    } else throw (new AXLAttributeException("SERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("SERVICE", 0));
        if(status != null)                     { element.setAttribute("status", status);                    } 
        if(access != null)                     {element.setAttribute("access", access);                     }
      
        return element;
  }

  public static Element createServicesElement()
  {
     return newElement("SERVICES");
  }

  /**
   * name, type and access are required; description, stored under description, and status are
   * optional.
   */
  public static Element createServiceGroupElement(String name, String type, String access, String description, String status) throws AXLAttributeException
  {
     Element element = newElement("SERVICEGROUP");
        if(name != null)                      { element.setAttribute("name", name);              }  else throw (new AXLAttributeException("SERVICEGROUP", 0));
        if(type != null)                      { element.setAttribute("type", type);              }  else throw (new AXLAttributeException("SERVICEGROUP", 0));
        if(access != null)                    { element.setAttribute("access", access);          }  else throw (new AXLAttributeException("SERVICEGROUP", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("SERVICEGROUP", 0));
        if(description != null)               { element.setAttribute("description", description); }
        if(status != null)                    {element.setAttribute("status", status);            }
      
        return element;
  }

  public static Element createServiceGroupsElement()
  {
     return newElement("SERVICEGROUPS");
  }

  /**
   * Creates a SERVER tag like createServerElement but with only id and threads; the exception text
   * carries a suffix so failures of the two builders can be told apart.
   */
  public static Element createServiceGroupServerElement(String id, String threads) throws AXLAttributeException
  {
     Element element = newElement("SERVER");
        if(id != null)               { element.setAttribute("id", id);               }  else throw (new AXLAttributeException("SERVER (ServiceGroupServerElement)", 0));
        if(threads != null)          { element.setAttribute("threads", threads);     }  else throw (new AXLAttributeException("SERVER (ServiceGroupServerElement)", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("SERVER (ServiceGroupServerElement)", 0));
     
        return element;
  }

  /**
   * Both username and password are required and copied verbatim as attribute values.
   */
  public static Element createSetAdminPropertyElement(String username, String password) throws AXLAttributeException
  {
     Element element = newElement("SETADMINPROPERTY");
        if(username != null)             {element.setAttribute("username", username);              }   else throw (new AXLAttributeException("SETADMINPROPERTY", 0));
        if(password != null)          {element.setAttribute("password", password);                 }   else throw (new AXLAttributeException("SETADMINPROPERTY", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("SETADMINPROPERTY", 0));
     
      return element;
  }

  /**
   * Only null is rejected; an empty name or value passes the checks unchanged.
   */
  public static Element createSetPrefElement(String name, String value) throws AXLAttributeException
  {
     Element element = newElement("SETPREF");
        if(name != null)        { element.setAttribute("name", name);         }  else throw (new AXLAttributeException("SETPREF", 0));
        if(value != null)       { element.setAttribute("value", value);       }  else throw (new AXLAttributeException("SETPREF", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("SETPREF", 0));
     
        return element;
  }

  /**
   * Starting needs both machine and alias, while createStopServerElement identifies the server by
   * name alone.
   */
  public static Element createStartServerElement(String machine, String alias) throws AXLAttributeException
  {
     Element element = newElement("STARTSERVER");
        if(machine != null)       { element.setAttribute("machine", machine);   }  else throw (new AXLAttributeException("STARTSERVER", 0));
        if(alias != null)         { element.setAttribute("alias", alias);       }  else throw (new AXLAttributeException("STARTSERVER", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("STARTSERVER", 0));
     
        return element;
  }

  public static Element createStopServerElement(String name) throws AXLAttributeException
  {
     Element element = newElement("STOPSERVER");
        if(name != null)        { element.setAttribute("name", name);   }  else throw (new AXLAttributeException("STOPSERVER", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("STOPSERVER", 0));
     
        return element;
  }

  /**
   * name is required and is the sole attribute.
   */
  public static Element createStartServiceElement(String name) throws AXLAttributeException
  {
     Element element = newElement("STARTSERVICE");
        if(name != null)          { element.setAttribute("name", name);     }  else throw (new AXLAttributeException("STARTSERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("STARTSERVICE", 0));
     
        return element;
  }

  /**
   * Same single required name as STARTSERVICE.
   */
  public static Element createStopServiceElement(String name) throws AXLAttributeException
  {
     Element element = newElement("STOPSERVICE");
        if(name != null)            { element.setAttribute("name", name);     }  else throw (new AXLAttributeException("STOPSERVICE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("STOPSERVICE", 0));
      
        return element;
  }

  /**
   * desc is the sole attribute and is required.
   */
  public static Element createSummaryElement(String desc) throws AXLAttributeException
  {
     Element element = newElement("SUMMARY");
        if(desc != null)       { element.setAttribute("desc", desc);    }  else throw (new AXLAttributeException("SUMMARY", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("SUMMARY", 0));
     
        return element;
  }

/**
 * createUIFontElement - 
 * @param name - String
 * @param color - String
 * @param size - String
 * @param style - String
 * @return element - Element
 */
  public static Element createUIFontElement(String name, String color, String size, String style) throws AXLAttributeException
  {
     // Only the font name is required; color, size and style are optional, unvalidated strings set
     // after the disabled check.
     Element element = newElement("UIFONT");
        if(name != null)            { element.setAttribute("name", name);            }  else throw (new AXLAttributeException("UIFONT", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("UIFONT", 0));
        if(color != null)         { element.setAttribute("color", color);         }
        if(size != null)          { element.setAttribute("size", size);              }
        if(style != null)           { element.setAttribute("style", style);             }
      
        return element;
  }

  /**
   * name is required and is the sole attribute.
   */
  public static Element createUpdateCategoryElement(String name) throws AXLAttributeException
  {
     Element element = newElement("UPDATECATEGORY");
        if(name != null)     { element.setAttribute("name", name);             }  else throw (new AXLAttributeException("UPDATECATEGORY", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("UPDATECATEGORY", 0));
      
        return element;
  }

  /**
   * Both name and category are required, matching ADDCOOKIE.
   */
  public static Element createUpdateCookieElement(String name, String category) throws AXLAttributeException
  {
     Element element = newElement("UPDATECOOKIE");
        if(name != null)                    { element.setAttribute("name", name);               }  else throw (new AXLAttributeException("UPDATECOOKIE", 0));
        if(category != null)                 { element.setAttribute("category", category);      } else throw (new AXLAttributeException("UPDATECOOKIE", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("UPDATECOOKIE", 0));
      
        return element;
  }

  public static Element createValidateElement()
  {
     return newElement("VALIDATE");
  }

  /**
   * name and ext become attributes, while content goes into a CDATA child built by
   * newCdataSection.
   */
  public static Element createXAPElement(String name, String content, String ext) throws AXLAttributeException
  {
     Element element = newElement("XAP");
        if(name != null)           { element.setAttribute("name", name);      }   else throw (new AXLAttributeException("XAP", 0));                     
        if(ext != null)            { element.setAttribute("ext", ext);  }         else throw (new AXLAttributeException("XAP", 0));
        // Checks run name, ext, then content, so a null content throws only after both attributes
        // have been set on the discarded element.
        if(content != null)        { element.appendChild(newCdataSection(content)); }    else throw (new AXLAttributeException("XAP", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("XAP", 0));
      
        return element;
  }

  /**
   * url and path are both required, checked in that order.
   */
  public static Element createZipElement(String url, String path) throws AXLAttributeException
  {
     Element element = newElement("ZIP");
        if(url != null)         { element.setAttribute("url", url);       }  else throw (new AXLAttributeException("ZIP", 0));
        if(path != null)       {  element.setAttribute("path", path);     }  else throw (new AXLAttributeException("ZIP", 0));
        if(AdminUtil.disabled) throw (new AXLAttributeException("ZIP", 0));
      
        return element;
  }

   /**
    * Each created element is owned by the shared document; no namespace is given, so tags are
    * plain local names.
    */
   private static Element newElement(String tagName)
  {
     return document.createElement(tagName);    
  }

   /**
    * Comment nodes come from the same document so they can be appended to elements it created.
    */
   private static Node newComment(String text)
   {
      return document.createComment(text); 
   }

  /**
   * CDATA nodes also come from the shared document, which keeps them appendable to its elements.
   */
  private static Node newCdataSection (String text)
  {
     return document.createCDATASection (text);
  }

  /**
   * Private so the class cannot be instantiated; all access is static.
   */
  private AdminElementFactory()
  {
     super();
  }  

     private static void placeholder(String[] args)
     {
    }
 
	/**
	 * Only name is checked; port, instanceName, sdeAdminDatabase and description go to
	 * setAttribute without a null check. The element's tag is ADDSDESERVER.
	 */
	public static Element createAddSDEServiceElement(String name, String port,String instanceName,String sdeAdminDatabase, String description) throws AXLAttributeException 
	{

		Element element = newElement("ADDSDESERVER");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("ADDSDESERVER", 0));	
	    element.setAttribute("port", port);
	    element.setAttribute("instanceName", instanceName);
	    element.setAttribute("sdeAdminDatabase", sdeAdminDatabase);
	    element.setAttribute("description", description);
	    // The disabled check runs after every attribute is set, so with the flag on the filled
	    // element is discarded.
	    if(AdminUtil.disabled) throw (new AXLAttributeException("ADDSDESERVER", 0));
	    
	    return element;
	}


	/**
	 * name is checked; port is copied without a check.
	 */
	public static Element createRemoveSDEServiceElement(String name, String port) throws AXLAttributeException 
	{

		Element element = newElement("REMOVESDESERVER");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("REMOVESDESERVER", 0));	
	    element.setAttribute("port", port);
	    if(AdminUtil.disabled) throw (new AXLAttributeException("REMOVESDESERVER", 0));
	    
	    return element;
	}
	
	/**
	 * Same name-plus-port shape as REMOVESDESERVER, under the SDESTATUS tag.
	 */
	public static Element createSdeStatusElement(String name, String port)throws AXLAttributeException
	{
	    Element element = newElement("SDESTATUS");
        if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("SDESTATUS", 0));	
        element.setAttribute("port", port);
        if(AdminUtil.disabled) throw (new AXLAttributeException("SDESTATUS", 0));

        return element;
	}	
	
	/**
	 * start an Sde Server
	 */
	public static Element createStartSDEServiceElement(String name,
			String instanceName, String password)throws AXLAttributeException 
	{
	    // Only name is checked; instanceName and password are copied as given.
	    Element element = newElement("STARTSDESERVER");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("STARTSDESERVER", 0));	
	    element.setAttribute("instanceName", instanceName);
	    element.setAttribute("password", password);
	    if(AdminUtil.disabled) throw (new AXLAttributeException("STARTSDESERVER", 0));
	    
	    return element;
	}
	
	/**
	 * shutdown an sde server
	 */
	public static Element createShutdownSDEServiceElement(String name,
			String port, String password)throws AXLAttributeException 
	{
	    // name is checked; port and password are copied without checks.
	    Element element = newElement("SHUTDOWNSDESERVER");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("SHUTDOWNSDESERVER", 0));	
	    element.setAttribute("port", port);
	    element.setAttribute("password", password);
	    if(AdminUtil.disabled) throw (new AXLAttributeException("SHUTDOWNSDESERVER", 0));
	    
	    return element;
	}
	
	
	/**
	 * pause an Sde Server
	 */
	public static Element createPauseSDEServiceElement(String name, String port,
			String password)throws AXLAttributeException 
	{
	    // Same name, port and password shape as SHUTDOWNSDESERVER.
	    Element element = newElement("PAUSESDESERVER");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("PAUSESDESERVER", 0));	
	    element.setAttribute("port", port);
	    element.setAttribute("password", password);
	    if(AdminUtil.disabled) throw (new AXLAttributeException("PAUSESDESERVER", 0));
	    
	    return element;
	}
	
	/**
	 * Resume an Sde Server
	 */
	public static Element createResumeSDEServiceElement(String name, String port,
			String password)throws AXLAttributeException 
	{
	    // Same name, port and password shape as PAUSESDESERVER.
	    Element element = newElement("RESUMESDESERVER");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("RESUMESDESERVER", 0));	
	    element.setAttribute("port", port);
	    element.setAttribute("password", password);
	    if(AdminUtil.disabled) throw (new AXLAttributeException("RESUMESDESERVER", 0));
	    
	    return element;
	}
	
	public static Element createCompressSDEServiceElement(String name,
			String port, String password)throws AXLAttributeException 
	{
	    // Same name, port and password shape as the other SDE control builders.
	    Element element = newElement("COMPRESSSDESERVER");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("COMPRESSSDESERVER", 0));	
	    element.setAttribute("port", port);
	    element.setAttribute("password", password);
	    if(AdminUtil.disabled) throw (new AXLAttributeException("COMPRESSSDESERVER", 0));
	    
	    return element;
	}
	
	
	public static Element createDbtuneQueryElement(String name, String port,
			String password)throws AXLAttributeException 
	{
	    // Same name, port and password shape; only name is validated.
	    Element element = newElement("DBTUNEQUERY");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("DBTUNEQUERY", 0));	
	    element.setAttribute("port", port);
	    element.setAttribute("password", password);
	    if(AdminUtil.disabled) throw (new AXLAttributeException("DBTUNEQUERY", 0));
	    
	    return element;
	}
	
	
	public static Element createListSDEConnectionsElement(String name, String port)throws AXLAttributeException 
	{
	    // name is checked and port is copied as given; no password attribute is written.
	    Element element = newElement("LISTSDECONNECTIONS");
	    if(name != null)				{ element.setAttribute("name", name);				}	else throw (new AXLAttributeException("LISTSDECONNECTIONS", 0));	
	    element.setAttribute("port", port);
	    if(AdminUtil.disabled) throw (new AXLAttributeException("LISTSDECONNECTIONS", 0));
	    
	    return element;
	}
	
	public static Element createKillSDEConnectionElement(String name, String port,
			String password, String connectionId)throws AXLAttributeException 
	{
	    // name and connectionId are tested together, so a null in either throws before any
	    // attribute is written; port and password are not checked.
	    Element element = newElement("KILLSDECONNECTION");
	    if(name != null && connectionId != null)				
	    { 
	    	element.setAttribute("name", name);				
	        element.setAttribute("port", port);
		    element.setAttribute("password", password);
		    element.setAttribute("connectionId", connectionId);
	    }	
	    else throw (new AXLAttributeException("KILLSDECONNECTION", 0));	
	    if(AdminUtil.disabled) throw (new AXLAttributeException("KILLSDECONNECTION", 0));
	    
	    return element;
	}
	
	public static Element createKillAllSDEConnectionsElement(String name, String port,
			String password)throws AXLAttributeException 
	{
	    // All three attributes are written inside the name check, so a null name throws with no
	    // attributes set; port and password are not checked.
	    Element element = newElement("KILLALLSDECONNECTIONS");
	    if(name != null)				
	    { 
	    	element.setAttribute("name", name);				
	        element.setAttribute("port", port);
		    element.setAttribute("password", password);
	    }	
	    else throw (new AXLAttributeException("KILLALLSDECONNECTIONS", 0));	
	    if(AdminUtil.disabled) throw (new AXLAttributeException("KILLALLSDECONNECTIONS", 0));
	    
	    return element;
	}	

}
