package pelnevan;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Reads typed values from a ResourceBundle and returns null or a default value when a bundle or
 * key is missing.
 */
public final class BundleStrings {

  private String baseName;
  private Locale locale;
  
  public BundleStrings(String baseName, Locale locale) {
    this.baseName = baseName;
    this.locale = locale;
  }
  
  public BundleStrings(String baseName) {
    this(baseName, Locale.getDefault());
  }

  /**
   * Returns keys of the properties file.
   * @return keys, null if bundle not found.
   */
  public Enumeration getKeys() {
    // Returns null rather than an empty enumeration, so callers must check for null.
    try {
      return ResourceBundle.getBundle(baseName, locale).getKeys();
    } catch (MissingResourceException mre) {
      return null;
    }
  }
  
  /**
   * Gets the String value of the given parameterName.
   * @param parameterName the name of the String value
   * @param defaultValue the default value if the parameterName is not specified in the properties file
   * @return the String from the properties file if exist, otherwise the defaultValue
   */
  public String getStringOrDefault(String parameterName, String defaultValue) {
    String parameterValue = getString(parameterName);
    if (parameterValue == null)
      return defaultValue;
    
    return parameterValue;
  }
  
  /**
   * Returns the string value for the passed parameter.
   * @param parameterName the name of the parameter
   * @return the string value, null if doesn't exist
   */
  public String getString(String parameterName) {
    String parameterValue = null;
    
    try {
      // The bundle is looked up on every call rather than kept in a field; ResourceBundle caches
      // loaded bundles itself.
      ResourceBundle resourceBundle = ResourceBundle.getBundle(baseName, locale);
      parameterValue = resourceBundle.getString(parameterName);
    } catch (MissingResourceException mre) {
      // Missing property file and key is not illegal, so it's ok silently go on.
    }
    
    return parameterValue;
  }

  /**
   * Gets the integer value of the given parameterName.
   * @param parameterName the name of the integer value
   * @return the integer value from the properties file if exist, otherwise null
   */
  public Integer getIntegerOrNull(String parameterName) {
    Integer parameterValue = null;

    try {
      ResourceBundle resourceBundle = ResourceBundle.getBundle(baseName, locale);
      // Only MissingResourceException is caught, so a value that is not an integer throws
      // NumberFormatException to the caller.
      parameterValue = Integer.valueOf(resourceBundle.getString(parameterName));
    } catch (MissingResourceException mre) {
      // Missing property file and key is not illegal, so it's ok silently go on.
    }
    
    return parameterValue;
  }
  
  /**
   * Gets the integer value of the given parameterName.
   * @param parameterName the name of the integer value
   * @param defaultValue the default value if the parameterName is not specified in the properties file
   * @return the integer from the properties file if exist, otherwise the defaultValue
   */
  public int getInt(String parameterName, int defaultValue) {
    Integer parameterValue = getIntegerOrNull(parameterName);
    if (parameterValue == null)
      return defaultValue;

    return parameterValue.intValue();
  }
  
  /**
   * Gets the boolean value of the given parameterName.
   * @param parameterName the name of the boolean value
   * @return the boolean value from the properties file if exist, otherwise null
   */
  public Boolean getBooleanOrNull(String parameterName) {
    Boolean parameterValue = null;

    try {
      ResourceBundle resourceBundle = ResourceBundle.getBundle(baseName, locale);
      // Boolean.valueOf gives true only for "true" in any case; any other present value gives
      // false, not null.
      parameterValue = Boolean.valueOf(resourceBundle.getString(parameterName));
    } catch (MissingResourceException mre) {
      // Missing property file and key is not illegal, so it's ok silently go on.
    }
    
    return parameterValue;
  }

  /**
   * Gets the boolean value of the given parameterName.
   * @param parameterName the name of the boolean value
   * @param defaultValue the default value if the parameterName is not specified in the properties file
   * @return the boolean from the properties file if exist, otherwise the defaultValue
   */
  public boolean getBoolean(String parameterName, boolean defaultValue) {
    Boolean parameterValue = getBooleanOrNull(parameterName);

    if (parameterValue == null)
      return defaultValue;

    return parameterValue.booleanValue();
  }

  /**
   * Creates an image icon from the path found in the properties file under the passed parameter name.
   * @param parameterName the parameter name
   * @param dir the directory prefixed to the path
   * @return the image icon
   */
  public Icon getIcon(String parameterName, String dir) {
    // A missing key is appended as the text "null", so the icon path ends in "null" and the image
    // does not load.
    return new ImageIcon(dir + getString(parameterName));
  }
}
