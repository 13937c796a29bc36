/*
 * Starts a Spring Boot application with Feign clients and async execution enabled and JDBC data
 * source autoconfiguration excluded, then hands the actual run to
 * ApiIntegracaoMiddlewareApplicationInit.
 */
package pro.briraren.middleware;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableFeignClients
@SpringBootApplication(exclude = {
		DataSourceAutoConfiguration.class
})
@EnableAsync
public class ApiIntegracaoMiddlewareApplication {
	
	public static void main(String[] args) {
		// Set before SpringApplication.run so the property already exists when configuration is
		// read; the pattern yields 14 digits, year down to second.
		System.setProperty("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
		
		// Init is the primary source, and its component scan of this package also picks up this
		// class as configuration.
		SpringApplication.run(
			ApiIntegracaoMiddlewareApplicationInit.class, 
			args);
	}

}
