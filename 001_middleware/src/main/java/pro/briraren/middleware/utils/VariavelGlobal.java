package pro.briraren.middleware.utils;

import java.util.Map;

/**
 * Static state read directly by both services' start(): the API key map and import ids.
 */
public class VariavelGlobal {

	public static String TR_DATABASE_USERNAME;
	public static String TR_DATABASE_PASSWORD;
	public static String TR_DATABASE_TNS;

	public static Long ID_IMPORTACAO;
	public static String ID_INTERFACE;
	public static Map<String, String> EMPRESAS_API_KEY;
}
