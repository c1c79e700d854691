package MITI.util.text;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A catalogue of text literals. Their default texts are English; a properties bundle named after
 * getDocumentId(), in the package of the subclass, replaces them by id.
 */
public abstract class TextLiteralsCollection {

	protected abstract String getDocumentId();

	protected abstract void listAllTextLiterals(Map list);

	protected void loadLocalizations() {
		ResourceBundle bundle;
		try {
			// The bundle name is the subclass's package plus the document id; for example, package
			// p with id X gives p.X, looked up for the default locale.
			bundle = ResourceBundle.getBundle(getClass().getPackage().getName() + "." + getDocumentId());
		}
		catch (MissingResourceException ex) {
			// Without a bundle, every literal keeps its English default.
			return;
		}
		HashMap list = new HashMap();
		listAllTextLiterals(list);
		// Only the map's values are read, and they must be ParameterizedTextLiteral.
		for (Iterator it = list.values().iterator(); it.hasNext(); ) {
			ParameterizedTextLiteral literal = (ParameterizedTextLiteral)it.next();
			// Ids missing from the bundle keep their default text.
			if (bundle.containsKey(literal.getId()))
				literal.setText(bundle.getString(literal.getId()));
		}
	}
}
