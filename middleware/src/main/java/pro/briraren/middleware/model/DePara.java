/*
 * Holds one CNPJ and its API key; Lombok generates accessors, both constructors and a builder.
 */
package pro.briraren.middleware.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class DePara {

    private String cnpj;
    private String apiKey;
}
