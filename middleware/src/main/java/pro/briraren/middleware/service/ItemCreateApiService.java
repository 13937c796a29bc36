/*
 * Sends each row that repo.getItemCreateApiQuery returns to the addItem call of
 * NwtCatProdutosClient. Each call uses the API key mapped to the row's CNPJ in
 * VariavelGlobal.EMPRESAS_API_KEY. A 2xx reply marks the row's transaction in OIF_EXPORT as
 * executed successfully and counts a success. An HTTP error or any other exception counts an error
 * and writes an "E" history row whose message is cut to 245 characters. After the loop the two
 * totals are reported for VariavelGlobal.ID_IMPORTACAO, and no Exception leaves start.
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
import pro.briraren.middleware.model.ItemCreateApi;
import pro.briraren.middleware.repository.ItemCreateApiRepository;
import pro.briraren.middleware.repository.OifExportRepository;
import pro.briraren.middleware.utils.VariavelGlobal;

/**
 * Lombok builds one constructor over the four final fields, so Spring injects them there, while
 * the static logger stays outside it.
 */
@Service
@AllArgsConstructor
public class ItemCreateApiService {
    private static final Logger log = LoggerFactory.getLogger(ItemCreateApiService.class);
    private final ItemCreateApiRepository repo;
    private final OifExportRepository oifExportRepository;
    private final NwtCatProdutosClient nwtCatProdutosClient;
    private final ObjectMapper    mapper;

    /**
     * Runs one pass over the pending rows; each item has its own try, so a failing item is
     * recorded and the loop moves to the next one.
     */
    public void start(){
        try {
            log.info("Buscando por evento 50001 na OIF_EXPORT");

            final List<ItemCreateApi> items = repo.getItemCreateApiQuery();

            // CollectionUtils.isEmpty treats a null result like an empty list, so neither case
            // reaches the loop or the totals report.
            if (!CollectionUtils.isEmpty(items)){
                log.info("Foi encontrado "+items.size()+" na OIF_EXPORT para o evento 50001");

                // These counters live only for this pass and are what
                // informaQtdeRegistroImportacao receives at the end.
                int qtdeErro = 0;
                int qtdeSucesso = 0;

                for (ItemCreateApi item : items) {
                    try {

                        // Serialization runs before the key lookup and the remote call, so a
                        // Jackson failure on this item is counted and recorded by the generic
                        // catch without any request being sent.
                        String   payload   = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(item);
                        System.out.println(payload);

                        // A CNPJ absent from the map gives null, which is turned into an exception
                        // so the generic catch writes the item's error history row.
                        String apiKey      = VariavelGlobal.EMPRESAS_API_KEY.get(item.getCnpj());

                        if (apiKey == null){
                            log.error("Não foi possível encontrar uma apiKey para o CNPJ {}", item.getCnpj());
                            throw new Exception(String.format("Não foi possível encontrar uma apiKey para o CNPJ %s", item.getCnpj()));
                        }

                        final ResponseEntity <Boolean> response = nwtCatProdutosClient.addItem(item, apiKey);

                        if (response.getStatusCode().is2xxSuccessful()) {
                            log.info("Registro enviado com sucesso! partNumber: {}", item.getPartNumber());

                            // A success is counted only when this update returns true, that is
                            // after both the remote call and the local status change went through.
                            if (oifExportRepository.updateOifExport(StatusOifExport.EXECUTADO_COM_SUCESSO.getCode(), item.getIdTransacao())) {
                                log.info("Atualização OIF_EXPORT realizada com sucesso!");
                                qtdeSucesso += 1;
                            }
                        } else {
                            qtdeErro += 1;
                        }
                    } catch (HttpStatusCodeException e) {
                        log.error("Erro ao tentar enviar informações: {} ", e.getMessage());

                        qtdeErro += 1;
                        // A body that is not an ErrorDetails with details keeps the exception's
                        // message, so the item still gets its history row and the loop goes on.
                        String details = e.getMessage();
                        try {
                            // The error body is parsed as ErrorDetails, and its details text
                            // replaces the generic message when it is present.
                            ErrorDetails response    = mapper.readValue(e.getResponseBodyAsString(), ErrorDetails.class);
                            if (response != null && response.getDetails() != null) {
                                details = response.getDetails();
                            }
                        } catch (JsonProcessingException naoEErrorDetails) {
                            // details keeps the exception's message
                        }

                        // Details longer than 245 characters keep only their first 245; for
                        // example, a 300-character text stores indexes 0 to 244.
                        oifExportRepository.insertHistoricoInterfaceSaida(VariavelGlobal.ID_IMPORTACAO, VariavelGlobal.ID_INTERFACE,
                                "E", item.getPartNumber(), item.getEstabelecimento(), details.length() > 245 ? details.substring(0, 245): details, "CREATE ITEM");
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error("Erro ao tentar enviar informações: {} ", e.getMessage());
                        qtdeErro += 1;
                        // An exception with no message, such as a NullPointerException, stores its class name.
                        String mensagem = e.getMessage() != null ? e.getMessage() : e.toString();
                        oifExportRepository.insertHistoricoInterfaceSaida(VariavelGlobal.ID_IMPORTACAO, VariavelGlobal.ID_INTERFACE,
                                "E", item.getPartNumber(), item.getEstabelecimento(), mensagem.length() > 245 ? mensagem.substring(0, 245): mensagem, "CREATE ITEM");
                    }
                }

                // The totals report has its own try, so a failure here is only printed and skips
                // the outer handler's log message.
                try {
                    oifExportRepository.informaQtdeRegistroImportacao(VariavelGlobal.ID_IMPORTACAO, qtdeSucesso, qtdeErro);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else{
                log.info("Não foi encontrado nenhum evento 50001 na OIF_EXPORT");
            }
        }catch (Exception e){
            e.printStackTrace();
            log.error("Erro encontrado ao tentar buscar na tabela OIF_EXPORT evento 50001: {}", e.getMessage());
        }
    }
}
