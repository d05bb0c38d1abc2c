/*
 * Looks up localized UI strings in one resource bundle, loaded once when the class initializes.
 * Also maps the default locale's country to a short language code.
 */
package de.velrenex.wds.localization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Messages
{
    private static final String BUNDLE_NAME = "de.velrenex.wds.localization.messages";
    private static ResourceBundle _bundle = ResourceBundle.getBundle(BUNDLE_NAME);
    private static Logger _logger = LogManager.getLogger();

    private Messages()
    {    }

    public static String getString(final String key)
    {
        try
        {
            return _bundle.getString(key);
        }
        catch (final MissingResourceException e)
        {
            _logger.error("No string for key " + key);
            // A missing key does not throw. Key Search.title comes back as !Search.title!, so gaps
            // are visible in the UI.
            return '!' + key + '!';
        }
    }
    
    public static String getLanguage()
    {
        String lang = null;
        
        _logger.info("Requested country: "+Locale.getDefault().getCountry().toLowerCase());
        
        // Switches on the country, not the language, of the default locale. Country DE gives de,
        // US gives us, and other countries fall to en.
        switch (Locale.getDefault().getCountry().toLowerCase()) 
        {
            case "de":
                lang = "de";
                break;
            case "en":                           
                lang = "en";
                break;            
            case "us":
                lang = "us";
                break;                        
            default:
                lang = "en";
                break;
        }
        _logger.info("Returned country: "+lang);        
        return lang;
    }
}
