/*
 * Plain data holder: Lombok generates the getters, setters, both constructors and a builder. Every
 * field is a boxed type or String, so a column left unset stays null rather than zero.
 */
package pro.briraren.middleware.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One OIF_EXPORT row, built by OifExportRepository.getDadosOifPorEvento.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class OifExport {
    private Integer idEvento;
    private Integer idTransacao;
    private Integer idParceiro;
    private Integer tipoTransacao;
    private Integer status;
    private Integer pkNumber01;
    private Integer pkNumber02;
    private String pkVc201;
    private Integer codSistema;
    private String username;
}
