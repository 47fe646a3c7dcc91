/*
 * Provides the SDK's interface texts as constants, each a Polish phrase passed through translate
 * once when the class is loaded. The device language is read once into language during class
 * initialisation, so a later change of locale does not alter any constant. translate returns the
 * Polish text unchanged for "pl" and looks up an exact English match for "en". For any other
 * language, or for a phrase without a match, it falls back to the Polish text.
 */
package pl.allelin.p24lib.d;

import java.util.Locale;

public class LocalizedStrings {

	/**
	 * Must stay above every constant built with translate: static fields initialise in textual
	 * order, and a null language would make translate throw. Only the language code is kept, so
	 * English locales of any region all give "en".
	 */
	public static final String language = Locale.getDefault().getLanguage();

	/**
	 * Matching is by equals, so a constant whose Polish text differs from its branch by even one
	 * character (a space, a \n or the ellipsis character) stays Polish under English.
	 */
	private static String translate(String string) {
		if (language.equals("pl"))
			return string;
		else if (language.equals("en")) {
			// Each branch pairs one Polish phrase with its English text; a new constant needs a
			// branch here with the identical Polish string, or it falls through to the Polish
			// default below.
			if (string.equals("Usuń"))
				return "Remove";
			else if (string.equals("Opcje"))
				return "Options";
			else if (string.equals("Przelewy24"))
				return "Przelewy24";
			else if (string.equals("Nie zapisano danych logowania\ndla żadnego banku"))
				return "No saved login data to any bank";
			else if (string.equals("Automatyczne wklejanie hasła sms"))
				return "Automatically paste sms password";
			else if (string.equals("Zapisywanie danych logowania"))
				return "Save bank login data";
			else if (string.equals("Używaj mobilnych stylów na stronach banków"))
				return "Use mobile styles on bank pages";
			else if (string.equals("Zapisane dane logowania:"))
				return "Saved login data:";
			else if (string.equals("Zapisywać login i hasło?"))
				return "Save your login and password?";
			else if (string.equals("Aby ułatwić wykonywanie przelewów, aplikacja może zapamiętać Twoje dane logowania do banku."))
				return "To simplify transactions, application could save your bank login data.";
			else if (string.equals("Tak"))
				return "Yes";
			else if (string.equals("Nie"))
				return "No";
			else if (string.equals("Nie teraz"))
				return "Not now";
			else if (string.equals("Nie pytaj"))
				return "Don't ask";
			else if (string.equals("pokaż hasło"))
				return "Show password";
			else if (string.equals("OK"))
				return "OK";
			else if (string.equals("Hasło SMS zostało wklejone do formularza."))
				return "An SMS password was pasted into form";
			else if (string.equals("Ładowanie…"))
				return "Loading…";
			else if (string.equals("Zmień bank"))
				return "Change bank";
			else if (string.equals("Zakończ transakcję"))
				return "Finish transaction";
			else if (string.equals("Zakończenie transakcji"))
				return "Transaction finish";
			else if (string.equals("Zakończ"))
				return "Finish";
			else if (string.equals("Alarm bezpieczeństwa!"))
				return "Security alert!";
			else if (string
					.equals("Wystąpił problem z certyfiaktem zabezpieczeń tej strony. Certyfikat nie jest zaufany!"))
				return "A problem with certificate on this page occurred. An certificate is no trusted!";
			else if (string.equals("Kontynuuj"))
				return "Continue";
			else if (string.equals("Anuluj"))
				return "Cancel";
			else if (string.equals("Zamknij okno banku"))
				return "Close bank page";
			else if (string.equals("Potwierdź"))
				return "Confirm";
			else if (string.equals("Czy na pewno chcesz zamknąć stronę banku?"))
				return "Are you sure that you want to close bank page?";
			else if (string.equals("Po wykonaniu przelewu zamknij okno banku"))
				return "Close bank page after payment";
			else if (string.equals("Podaj pełne hasło"))
				return "Enter a full password";
			else if (string.equals("Czy na pewno chcesz usunąć zapisane dane logowania?"))
				return "Are you sure that you want to remove saved bank login data?";
			else if (string
					.equals("Błąd podczas wykonywania płatności. Płatność nie została zrealizowana."))
				return "An error during payment occurred.";
			else if (string
					.equals("Błąd podczas zmiany banku. Płatność nie została zrealizowana. Spróbuj ponownie."))
				return "An error during changing bank occurred. Please try again.";
			else if (string
					.equals("Czy na pewno chcesz wrócić do listy form płatności?"))
				return "Back to payment methods list?";
			else if (string.equals("Sprawdź połączenie z Internetem"))
				return "Check the Internet conection";
			else if (string
					.equals("Błąd podczas weryfikacji wyniku transakcji"))
				return "An error during transaction verification occured";
			else if (string
					.equals("Wystąpił błąd. Płatność nie została zrealizowana. Spróbuj ponownie."))
				return "An error occurred. Please try again later";
			else if (string.equals("Błąd ładowania strony"))
				return "Page loading error";
			else if (string.equals("Spróbuj ponownie"))
				return "Try again";
			else if (string.equals("Powrót do listy form płatności"))
				return "Back to payment methods";
			else if (string
					.equals("Jeżeli dokonałeś wpłaty, to zostanie ona zaksięgowana w późniejszym terminie. Sprawdź status wpłaty w aplikacji za jakiś czas."))
				return "If you done a payment, it will be completed later. Please check a payment satus in the application in a while.";
			else if (string.equals("Wrócić do aplikacji?"))
				return "Back to the application?";
			else if (string.equals("Czekaj"))
				return "Wait";
			else if (string.equals("Przetwarzanie…"))
				return "Processing…";
		}
		// Reached for languages other than pl and en and for unmatched English lookups; since
		// every argument is a non-null literal, every constant ends up non-null and at worst
		// Polish.
		return string;
	}

	public static final String removeLabel = translate("Usuń");

	public static final String optionsLabel = translate("Opcje");

	/**
	 * The brand name maps to itself, so it reads the same whatever the language.
	 */
	public static final String przelewy24Label = translate("Przelewy24");

	/**
	 * The \n in this Polish text must match the branch exactly; the English result drops the line
	 * break and is a single line.
	 */
	public static final String noSavedLoginMessage = translate("Nie zapisano danych logowania\ndla żadnego banku");

	public static final String autoPasteSmsLabel = translate("Automatyczne wklejanie hasła sms");

	public static final String savePasswordLabel = translate("Zapisywanie danych logowania");

	public static final String mobileStylesLabel = translate("Używaj mobilnych stylów na stronach banków");

	public static final String savedLoginLabel = translate("Zapisane dane logowania:");

	public static final String savePromptQuestion = translate("Zapisywać login i hasło?");

	public static final String savePromptMessage = translate("Aby ułatwić wykonywanie przelewów, aplikacja może zapamiętać Twoje dane logowania do banku.");

	public static final String yesLabel = translate("Tak");

	public static final String noLabel = translate("Nie");

	public static final String notNowLabel = translate("Nie teraz");

	public static final String dontAskLabel = translate("Nie pytaj");

	/**
	 * The Polish key starts in lower case while the English result is capitalised, so only English
	 * gets a capital letter here.
	 */
	public static final String showPasswordLabel = translate("pokaż hasło");

	public static final String okLabel = translate("OK");

	/**
	 * Shown as a toast by SmsPasswordExtractor right after a password is handed to its callback.
	 */
	public static final String smsPastedMessage = translate("Hasło SMS zostało wklejone do formularza.");

	/**
	 * The key ends with the single ellipsis character, not three dots, and must stay that way to
	 * match its branch.
	 */
	public static final String loadingLabel = translate("Ładowanie…");

	public static final String changeBankLabel = translate("Zmień bank");

	public static final String finishTransactionLabel = translate("Zakończ transakcję");

	public static final String transactionFinishTitle = translate("Zakończenie transakcji");

	public static final String finishLabel = translate("Zakończ");

	public static final String securityAlertTitle = translate("Alarm bezpieczeństwa!");

	/**
	 * The whole sentence is the lookup key, so any edit to this Polish text must be repeated word
	 * for word in its branch in translate.
	 */
	public static final String certificateWarning = translate("Wystąpił problem z certyfiaktem zabezpieczeń tej strony. Certyfikat nie jest zaufany!");

	public static final String continueLabel = translate("Kontynuuj");

	public static final String cancelLabel = translate("Anuluj");

	public static final String closeBankWindowLabel = translate("Zamknij okno banku");

	public static final String confirmLabel = translate("Potwierdź");

	public static final String closeBankPageQuestion = translate("Czy na pewno chcesz zamknąć stronę banku?");

	/**
	 * Like every other key, this instruction is matched as one whole string rather than word by
	 * word.
	 */
	public static final String closeAfterPaymentLabel = translate("Po wykonaniu przelewu zamknij okno banku");

	public static final String enterFullPasswordMessage = translate("Podaj pełne hasło");

	public static final String removeSavedLoginQuestion = translate("Czy na pewno chcesz usunąć zapisane dane logowania?");

	/**
	 * The English texts for this and the other payment error messages are shorter and leave out
	 * the note that the payment was not made.
	 */
	public static final String paymentErrorMessage = translate("Błąd podczas wykonywania płatności. Płatność nie została zrealizowana.");

	public static final String changeBankErrorMessage = translate("Błąd podczas zmiany banku. Płatność nie została zrealizowana. Spróbuj ponownie.");

	/**
	 * In English this becomes a shorter question without the "are you sure" part.
	 */
	public static final String backToMethodsQuestion = translate("Czy na pewno chcesz wrócić do listy form płatności?");

	public static final String checkInternetMessage = translate("Sprawdź połączenie z Internetem");

	public static final String verificationErrorMessage = translate("Błąd podczas weryfikacji wyniku transakcji");

	public static final String genericErrorMessage = translate("Wystąpił błąd. Płatność nie została zrealizowana. Spróbuj ponownie.");

	public static final String pageLoadErrorLabel = translate("Błąd ładowania strony");

	public static final String tryAgainLabel = translate("Spróbuj ponownie");

	public static final String backToMethodsLabel = translate("Powrót do listy form płatności");

	/**
	 * The longest key; a change to any word of it sends English users back to the Polish text.
	 */
	public static final String delayedPaymentMessage = translate("Jeżeli dokonałeś wpłaty, to zostanie ona zaksięgowana w późniejszym terminie. Sprawdź status wpłaty w aplikacji za jakiś czas.");

	public static final String backToAppQuestion = translate("Wrócić do aplikacji?");

	public static final String waitLabel = translate("Czekaj");

	/**
	 * Like loadingLabel, the processing text ends with the single ellipsis character, which its
	 * branch in translate expects.
	 */
	public static final String processingLabel = translate("Przetwarzanie…");

}
