/*
 * Builds the application's only DataSource for the Oracle thin driver from the tr-database
 * settings, replacing the excluded JDBC autoconfiguration.
 */
package pro.briraren.middleware.config;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataSourceConfig {

	@Value("${tr-database.username}")
	private String TR_DATABASE_USERNAME;

	@Value("${tr-database.password}")
	private String TR_DATABASE_PASSWORD;

	@Value("${tr-database.tns}")
	private String TR_DATABASE_TNS;
	

	/**
	 * Only its class loader is used; the URL, driver and credentials all come from the values
	 * above.
	 */
	@Autowired
	private DataSourceProperties dataSourceProperties;

	@Bean
	public DataSource dataSource() {
		// The URL is "jdbc:oracle:thin:@" plus the TNS value, so "host:1521/SVC" becomes
		// jdbc:oracle:thin:@host:1521/SVC.
		DataSourceBuilder<?> factory = DataSourceBuilder
			.create(dataSourceProperties.getClassLoader())
			.driverClassName("oracle.jdbc.driver.OracleDriver")
			.url(String.format("jdbc:oracle:thin:@%s", TR_DATABASE_TNS))
			.username(TR_DATABASE_USERNAME)
			.password(TR_DATABASE_PASSWORD);

		// DataSourceBuilder chooses the pool implementation from what is on the classpath.
		return factory.build();
	}

}
