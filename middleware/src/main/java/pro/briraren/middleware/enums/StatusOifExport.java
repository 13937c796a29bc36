/*
 * Maps export record statuses to their numeric codes and back.
 */
package pro.briraren.middleware.enums;

import java.util.Arrays;

public enum StatusOifExport {
    AGUARDANDO_PROCESSAMENTO(1),
    EXECUTADO_COM_SUCESSO(2),
    PROCESSANDO_NO_SISTEMA_DESTINO(3),
    ERRO_DE_PROCESSAMENTO(4);

    private Integer code;

    StatusOifExport(Integer code) {
        this.code = code;
    }

    public Integer getCode(){
        return code;
    }

    /**
     * Linear search over the four values; get(3) returns PROCESSANDO_NO_SISTEMA_DESTINO, while an
     * unknown code or null returns null.
     */
    public static StatusOifExport get(Integer code){
        return Arrays.stream(values()).filter(env -> env.code.equals(code)).findFirst().orElse(null);
    }
}
