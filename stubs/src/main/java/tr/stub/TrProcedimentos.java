/*
 * Stand-in for the TR Oracle database's stored procedures, created as H2 aliases by tr-schema.sql.
 */
package tr.stub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TrProcedimentos {

	/**
	 * io_informa_sucesso_erro: records the counts an import reports in io_sucesso_erro, where a
	 * run reads them back.
	 */
	public static void informaSucessoErro(Connection conexao, String idInterface, Integer qtdeSucesso, Integer qtdeErro)
			throws SQLException {
		try (PreparedStatement insert = conexao.prepareStatement(
				"insert into io_sucesso_erro (id_interface, qtde_sucesso, qtde_erro) values (?, ?, ?)")) {
			insert.setString(1, idInterface);
			insert.setObject(2, qtdeSucesso);
			insert.setObject(3, qtdeErro);
			insert.executeUpdate();
		}
	}
}
