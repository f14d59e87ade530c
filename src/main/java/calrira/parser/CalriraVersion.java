package calrira.parser;

public class CalriraVersion
{
/**
 * This is read reflectively by the -v option in Calrira.parseArguments, through the field name
 * VERSION.
 */
public static final String VERSION = "2018-04-26";
}
