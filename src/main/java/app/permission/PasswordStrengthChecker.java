package app.permission;

import android.content.Context;

import com.lc.lib.helper.PasswordChecker;

/**
 * A new password and its confirmation: 60001 when the two differ, else the strength code of
 * PasswordChecker.validatePassword (59999 empty, 60003 length, 60002 one kind of character,
 * 60005 blocked, 60000 good).
 */
public class PasswordStrengthChecker {

    public static int check(String password, String confirmPassword, Context context) {
        if (password == null || !password.equals(confirmPassword)) {
            return 60001;
        }
        return PasswordChecker.validatePassword(password, context);
    }
}
