/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: its gfx services,
 * the font enumerator (the system's font names, as SWT lists them) and the print-settings service
 * (print settings that keep what is set; there is no printer here).
 */
package gecko;

import java.util.TreeSet;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.mozilla.interfaces.nsIFontEnumerator;
import org.mozilla.interfaces.nsIPrintOptions;
import org.mozilla.interfaces.nsIPrintSettings;

final class Services {
	private Services() {
	}

	static void register(Components components) {
		components.register("gecko-font-enumerator", "@mozilla.org/gfx/fontenumerator;1", FontEnumerator::new);
		components.register("gecko-printsettings-service", "@mozilla.org/gfx/printsettings-service;1", PrintOptions::new);
	}

	static class FontEnumerator extends Supports implements nsIFontEnumerator {
		/**
		 * The names of the scalable fonts SWT finds, each once, sorted; count[0] gets how many.
		 */
		public String[] enumerateAllFonts(long[] count) {
			TreeSet<String> names = new TreeSet<>();
			for (FontData data : Display.getDefault().getFontList(null, true)) names.add(data.getName());
			count[0] = names.size();
			return names.toArray(new String[0]);
		}
	}

	static class PrintOptions extends Supports implements nsIPrintOptions {
		public nsIPrintSettings createPrintSettings() {
			return new PrintSettings();
		}
	}

	static class PrintSettings extends Supports implements nsIPrintSettings {
		String docURL;
		/**
		 * Here all six header and footer strings start empty, while a new Gecko print settings
		 * object starts with the title and URL in its header and the page number and date in its
		 * footer.
		 */
		final String[] header = { "", "", "" }, footer = { "", "", "" };
		boolean shrinkToFit;

		public void setDocURL(String docURL) {
			this.docURL = docURL;
		}

		public void setHeaderStrLeft(String left) {
			header[0] = left;
		}

		public void setHeaderStrCenter(String center) {
			header[1] = center;
		}

		public void setHeaderStrRight(String right) {
			header[2] = right;
		}

		public void setFooterStrLeft(String left) {
			footer[0] = left;
		}

		public void setFooterStrCenter(String center) {
			footer[1] = center;
		}

		public void setFooterStrRight(String right) {
			footer[2] = right;
		}

		public void setShrinkToFit(boolean shrinkToFit) {
			this.shrinkToFit = shrinkToFit;
		}
	}
}
