/*
 * Holds one pair of a CNPJ and its centro, with Lombok-generated constructors, accessors and
 * builder.
 */
package pro.briraren.middleware.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@Builder
public class DeParaCentro {

	private String cnpj;

	private String centro;

}
