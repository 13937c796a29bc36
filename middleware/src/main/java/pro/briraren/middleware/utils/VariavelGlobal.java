/*
 * Shared mutable static state with no initializer, so every field starts null until other code
 * assigns it.
 */
package pro.briraren.middleware.utils;

import java.util.Map;

public class VariavelGlobal {
    public static String TR_DATABASE_USERNAME;
    public static String TR_DATABASE_PASSWORD;
    public static String TR_DATABASE_TNS;

    public static Long   ID_IMPORTACAO;
    public static String ID_INTERFACE;
    public static Map<String, String> EMPRESAS_API_KEY;
    public static Map<String, String> EMPRESAS_CENTRO;
}
