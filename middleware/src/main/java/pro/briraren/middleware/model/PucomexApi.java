/*
 * Jackson reads the Lombok getters, so each field becomes a JSON property of the same name.
 * idTransacao, the only Long, goes out as a number and the rest as strings; the test finds
 * idTransacao stored as the number 5.
 */
package pro.briraren.middleware.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One PUCOMEX return of event 50002, filled by PucomexApiMapper and sent as JSON by
 * NwtCatProdutosClient.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PucomexApi {
    private String cnpj;
    private String cnpjraiz;
    private String modalidade;
    private String partNumber;
    private String codigo;
    private String versao;
    private String erros;
    private String codigoRetorno;
    private String situacao;
    private String dataEnvio;
    private String resultadoProcessamento;
    private String comentarios;
    private Long idTransacao;
}
