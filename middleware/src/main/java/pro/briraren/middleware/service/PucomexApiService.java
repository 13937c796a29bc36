/*
 * Sends each row that repo.getPucomexApiQuery returns to the enviaRetornoIntegracaoPucomex call of
 * NwtCatProdutosClient. Each call uses the API key that VariavelGlobal.EMPRESAS_API_KEY maps to
 * the row's CNPJ. A 2xx reply marks the row's transaction in OIF_EXPORT as executed successfully
 * and counts a success. Errors are counted and written as "PUCOMEX" history rows whose
 * establishment value comes from VariavelGlobal.EMPRESAS_CENTRO for the same CNPJ. The totals are
 * reported at the end, and no Exception leaves start.
 */
package pro.briraren.middleware.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.HttpStatusCodeException;

import pro.briraren.middleware.client.NwtCatProdutosClient;
import pro.briraren.middleware.enums.StatusOifExport;
import pro.briraren.middleware.exception.advice.ErrorDetails;
import pro.briraren.middleware.model.PucomexApi;
import pro.briraren.middleware.repository.OifExportRepository;
import pro.briraren.middleware.repository.PucomexApiRepository;
import pro.briraren.middleware.utils.VariavelGlobal;

/**
 * The constructor Lombok generates takes the four final fields in declaration order for Spring
 * injection; the static logger is not part of it.
 */
@Service
@AllArgsConstructor
public class PucomexApiService {
    private static final Logger   log = LoggerFactory.getLogger(PucomexApiService.class);
    private final PucomexApiRepository repo;
    private final OifExportRepository  oifExportRepository;
    private final NwtCatProdutosClient nwtCatProdutosClient;
    private final ObjectMapper    mapper;

    /**
     * Runs one pass over the pending rows; per-item exceptions are caught inside the loop, so one
     * failing item does not stop the rest.
     */
    public void start(){
        try {
            log.info("Buscando por evento 50002 na OIF_EXPORT");

            final List<PucomexApi> items = repo.getPucomexApiQuery();

            // A null or empty query result skips both the loop and the totals report and only logs
            // that nothing was found.
            if (!CollectionUtils.isEmpty(items)){
                log.info("Foi encontrado {} na OIF_EXPORT para o evento 50002", items.size());

                int qtdeErro = 0;
                int qtdeSucesso = 0;

                for (PucomexApi item: items) {
                    try {
                        // The item is serialized before any remote call, so a Jackson failure is
                        // counted and recorded through the generic catch.
                        String payload = mapper.writerWithDefaultPrettyPrinter().writeValueAsString( item);
                        System.out.println(payload);

                        String apiKey      = VariavelGlobal.EMPRESAS_API_KEY.get(item.getCnpj());

                        // A missing key is raised as an exception so that the generic catch counts
                        // the item and writes its history row.
                        if (apiKey == null){
                            log.error("Não foi possível encontrar uma apiKey para o CNPJ {} item {} ", item.getCnpj(), item.getPartNumber());
                            throw new Exception(String.format("Não foi possível encontrar uma apiKey para o CNPJ %s item %s", item.getCnpj(),  item.getPartNumber()));
                        }

                        final ResponseEntity<Boolean> response = nwtCatProdutosClient.enviaRetornoIntegracaoPucomex(item, apiKey);

                        if (response.getStatusCode().is2xxSuccessful()) {
                            log.info("Registro enviado com sucesso! partNumber: {}", item.getPartNumber());

                            // A success counts only when the status update returns true, after
                            // both the remote call and the local update succeeded.
                            if (oifExportRepository.updateOifExport(StatusOifExport.EXECUTADO_COM_SUCESSO.getCode(), item.getIdTransacao())) {
                                log.info("Atualização OIF_EXPORT realizada com sucesso!");
                                qtdeSucesso += 1;
                            }
                        } else {
                            qtdeErro += 1;
                        }
                    } catch (HttpStatusCodeException e) {
                        // The raw response body is logged here, and the parsed text below is what
                        // goes into the history row.
                        log.error("Erro ao tentar enviar informações: {} ", e.getResponseBodyAsString());
                        qtdeErro += 1;
                        // A body that is not an ErrorDetails with details keeps the exception's
                        // message, so the item still gets its history row and the loop goes on.
                        String details = e.getMessage();
                        try {
                            ErrorDetails response = mapper.readValue(e.getResponseBodyAsString(), ErrorDetails.class);
                            if (response != null && response.getDetails() != null) {
                                details = response.getDetails();
                            }
                        } catch (JsonProcessingException naoEErrorDetails) {
                            // details keeps the exception's message
                        }

                        // The establishment column is filled from the CNPJ-to-centro map, not from
                        // a field of the item.
                        String centro =  VariavelGlobal.EMPRESAS_CENTRO.get(item.getCnpj());
                        oifExportRepository.insertHistoricoInterfaceSaida(VariavelGlobal.ID_IMPORTACAO, VariavelGlobal.ID_INTERFACE,
                                "E", item.getPartNumber(), centro, details, "PUCOMEX");
                    } catch (Exception e) {
                        e.printStackTrace();
                        qtdeErro += 1;
                        log.error("Erro ao tentar enviar informações: {} ", e.getMessage());
                        String centro =  VariavelGlobal.EMPRESAS_CENTRO.get(item.getCnpj());
                        oifExportRepository.insertHistoricoInterfaceSaida(VariavelGlobal.ID_IMPORTACAO, VariavelGlobal.ID_INTERFACE,
                                "E", item.getPartNumber(), centro, e.getMessage(), "PUCOMEX");
                    }
                }

                // The totals report has its own try, so a failure is printed without reaching the
                // outer handler's log.
                try {
                    oifExportRepository.informaQtdeRegistroImportacao(VariavelGlobal.ID_IMPORTACAO, qtdeSucesso, qtdeErro);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else{
                log.info("Não foi encontrado nenhum evento 50002 na OIF_EXPORT");
            }
        }catch (Exception e){
            e.printStackTrace();
            log.error("Erro encontrado ao tentar buscar na tabela OIF_EXPORT evento 50002: {}", e.getMessage());
        }
    }
}
