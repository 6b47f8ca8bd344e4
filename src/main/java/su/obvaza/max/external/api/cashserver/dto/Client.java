/*
 * Client row read from dictionaries/clients and also sent as the PATCH body of a client update;
 * unknown JSON properties are ignored when reading.
 */
package su.obvaza.max.external.api.cashserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public record Client(
        String idclient,
        String name,
        String lastname,
        String patronymic,
        Integer sex,
        String birthday,
        String address,
        String email,
        String phonenumber,
        Integer childrencount,
        Integer options,
        Integer subscriptionadj
) {}
