/*
 * Sends item creation requests and Pucomex return data to the external catalog API over the shared
 * RestTemplate, passing the API key as a query parameter. Each call returns the HTTP response with
 * its body read as a Boolean.
 */
package pro.briraren.middleware.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

import pro.briraren.middleware.model.ItemCreateApi;
import pro.briraren.middleware.model.PucomexApi;

@Component
public class NwtCatProdutosClient {

    private static final Logger log = LoggerFactory.getLogger(NwtCatProdutosClient.class);

    /**
     * Paths are concatenated directly onto this base URL, so it should not end with a slash.
     */
    @Value("${nwt.api.url}")
    private String url;
    private final RestTemplate restTemplate;

    public NwtCatProdutosClient(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public ResponseEntity<Boolean> addItem(final ItemCreateApi item, String apiKey) {
        // The {apiKey} placeholder is expanded and URL-encoded by RestTemplate; under the default
        // error handler a 4xx or 5xx status throws instead of returning.
        return restTemplate.postForEntity(
            this.url + "/v1/catalogo-produtos/add-item?apiKey={apiKey}", 
            item, 
            Boolean.class,
            apiKey);
    }

    public ResponseEntity<Boolean> enviaRetornoIntegracaoPucomex(final PucomexApi pucomexApi, String apiKey) {
        return restTemplate.postForEntity(
            this.url + "/v1/catalogo-produtos/envia-retorno-pucomex?apiKey={apiKey}", 
            pucomexApi, 
            Boolean.class,
            apiKey);
    }

}
