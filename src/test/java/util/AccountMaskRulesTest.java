package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How an e-mail address is shown masked when a verification code was sent to it. */
public class AccountMaskRulesTest {

    @Test
    public void nameKeepsItsFirstThreeCharactersOrOneWhenShort() {
        assertEquals("dem****@example.com", StringUtils.maskEmail("demo.user@example.com"));
        assertEquals("a****@example.com", StringUtils.maskEmail("abc@example.com"));
    }
}
