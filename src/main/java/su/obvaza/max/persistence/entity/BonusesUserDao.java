/*
 * Maps a client document of the bonusesUser collection and converts it to and from the domain
 * client. The domain client carries only id, phone number and card. For that reason,
 * ClientUpdaterPortImpl copies just those values onto the stored document instead of saving the
 * result of fromDomain directly.
 */
package su.obvaza.max.persistence.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.mapping.Document;

import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.persistence.valueobject.CardDao;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Document(collection = "bonusesUser")
public class BonusesUserDao  {

    @Id
    private Long id;

    private String firstName;
    private String lastName;
    private String middleName;
    private String clientId;

    private String phoneNumber;

    private String birthday;
    private Integer sex;
    private Integer childrenCount;
    private String address;
    private String email;

    private boolean isBinded;
    private CardDao card;
    private boolean isVerified;
    private String locale;
    private boolean isFormFilled;


    private Card getBindedCard() {
        if (card == null) {
            return null;
        } else {
            return CardDao.toDomain(card);
        }

    }

    /**
     * Only called from fromDomain, and only after a null check on the card.
     */
    private void setBindedCard(Card card){
        this.card = CardDao.fromDomain(card);
    }

    @Transient
    public static Client toDomain(BonusesUserDao bonusesUser){
        // A card with a blank number, for example only spaces, gives a client with no card at all.
        Card bindedCard = bonusesUser.getBindedCard();
        // a card without a number counts as no card
        if (bindedCard == null || StringUtils.isBlank(bindedCard.getNumber())) {
            bindedCard = null;
        }
        return Client.create(bonusesUser.getId(), bonusesUser.getPhoneNumber(), bindedCard);
    }

    @Transient
    public static BonusesUserDao fromDomain(Client client) {
        // Only id, phone and card are set; names, contact data, locale and flags stay null or
        // false, so saving this object alone would erase them.
        BonusesUserDao bonusesUser = new BonusesUserDao();

        bonusesUser.setId(client.getId());

        if (client.getPhoneNumber() != null) {
            bonusesUser.setPhoneNumber(client.getPhoneNumber());
        }

        if (client.getCard() != null) {
            bonusesUser.setBindedCard(client.getCard());
        }

        return bonusesUser;
    }
}
