/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: the editor's
 * formatting commands - inline styles, lists, indent, alignment, fonts and colours, links, absolute
 * positioning and the editor's flags - and the states they report. Each change is a transaction.
 */
package gecko;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.ranges.Range;

final class FormatCommands {
	/** The inline style commands, each with the element it adds. */
	private static final String[][] INLINE = { { "cmd_bold", "b" }, { "cmd_italic", "i" }, { "cmd_underline", "u" },
			{ "cmd_tt", "tt" }, { "cmd_em", "em" }, { "cmd_strong", "strong" }, { "cmd_cite", "cite" },
			{ "cmd_acronym", "acronym" }, { "cmd_abbr", "abbr" }, { "cmd_subscript", "sub" },
			{ "cmd_superscript", "sup" }, { "cmd_strikethrough", "strike" }, { "cmd_nobreak", "nobr" } };
	/** The elements cmd_removeStyles takes away. */
	private static final Set<String> STYLES = Set.of("b", "i", "u", "tt", "em", "strong", "cite", "acronym", "abbr",
			"sub", "sup", "strike", "nobr", "big", "small", "font", "span");
	/** The style of a span that stands for each of these inline elements while the editor uses CSS. */
	private static final Map<String, String[]> CSS = Map.of("b", new String[] { "font-weight", "bold" }, "i",
			new String[] { "font-style", "italic" }, "u", new String[] { "text-decoration", "underline" }, "strike",
			new String[] { "text-decoration", "line-through" });
	/** The property of a span's style that stands for each of these font attributes while the editor uses CSS. */
	private static final Map<String, String> FONT_CSS = Map.of("face", "font-family", "color", "color");
	/** The blocks setParagraphFormat and the list commands turn into others. */
	static final Set<String> PARAGRAPHS = Set.of("p", "h1", "h2", "h3", "h4", "h5", "h6", "pre", "address", "div");

	private FormatCommands() {
	}

	static void register() {
		for (String[] inline : INLINE) {
			String tag = inline[1];
			register(inline[0], (editor, params) -> toggle(editor, tag, tag), (editor, params) -> {
				// Only state_all and state_mixed are set here; Gecko's style commands also report
				// state_begin and state_end.
				List<Node> points = points(editor);
				long inside = points.stream().filter(n -> ancestor(n, styled(tag)) != null).count();
				params.setBooleanValue("state_all", inside > 0 && inside == points.size());
				params.setBooleanValue("state_mixed", inside > 0 && inside < points.size());
			});
		}
		register("cmd_increaseFont", (editor, params) -> toggle(editor, "big", "small"), null);
		register("cmd_decreaseFont", (editor, params) -> toggle(editor, "small", "big"), null);
		for (String tag : new String[] { "ol", "ul" })
			register("cmd_" + tag, (editor, params) -> list(editor, tag), (editor, params) -> listState(editor, params, tag));
		register("cmd_indent", (editor, params) -> indent(editor, true), null);
		register("cmd_outdent", (editor, params) -> indent(editor, false), null);
		register("cmd_align", FormatCommands::align, (editor, params) -> {
			// Only state_attribute is reported, and only for the first block, whereas Gecko's
			// align command also sets state_mixed when the blocks differ.
			List<Element> blocks = blocks(editor);
			Element aligned = blocks.isEmpty() ? null : ancestor(blocks.get(0), e -> !alignment(e).isEmpty());
			params.setCStringValue("state_attribute", aligned == null ? "left" : alignment(aligned));
		});
		value("cmd_fontFace", "font", "face");
		value("cmd_fontSize", "font", "size");
		value("cmd_fontColor", "font", "color");
		value("cmd_highlight", "span", "background-color");
		register("cmd_backgroundColor", (editor, params) -> {
			// Always uses the bgcolor attribute, even while the editor uses CSS, whereas Gecko
			// then sets a background-color style on the cell or body.
			Element element = coloured(editor, false);
			String color = params.string("state_attribute", "");
			editor.edit("ChangeAttributeTxn", () -> attribute(element, "bgcolor", color));
		}, (editor, params) -> params.setCStringValue("state_attribute", colour(editor)));
		register("cmd_removeStyles", (editor, params) -> unwrapAll(editor, e -> STYLES.contains(Html.name(e))), null);
		register("cmd_removeLinks", (editor, params) -> unwrapAll(editor, FormatCommands::isLink), null);
		register("cmd_absPos", FormatCommands::absPos, (editor, params) -> params.setCStringValue("state_attribute",
				positioned(editor) == null ? "" : "absolute"));
		zIndex("cmd_increaseZIndex", 1);
		zIndex("cmd_decreaseZIndex", -1);
		register("cmd_setDocumentUseCSS", (editor, params) -> editor.useCSS = on(params),
				(editor, params) -> params.setBooleanValue("state_all", editor.useCSS));
		register("cmd_insertBrOnReturn", (editor, params) -> editor.brOnReturn = on(params),
				(editor, params) -> params.setBooleanValue("state_all", editor.brOnReturn));
		register("cmd_setDocumentReadOnly", (editor, params) -> editor.readOnly = on(params),
				(editor, params) -> params.setBooleanValue("state_all", editor.readOnly));
	}

	private static void register(String name, BiConsumer<HTMLEditor, CommandParams> run,
			BiConsumer<HTMLEditor, CommandParams> state) {
		register(name, editor -> true, run, state);
	}

	private static void register(String name, Predicate<HTMLEditor> enabled, BiConsumer<HTMLEditor, CommandParams> run,
			BiConsumer<HTMLEditor, CommandParams> state) {
		CommandManager.register(name, new CommandManager.Command() {
			public boolean enabled(HTMLEditor editor) {
				return enabled.test(editor);
			}

			public void run(HTMLEditor editor, CommandParams params) {
				run.accept(editor, params);
			}

			public void state(HTMLEditor editor, CommandParams params) {
				if (state != null) state.accept(editor, params);
			}
		});
	}

	/** A command setting a value on the element of that tag around the selection, reported in state_attribute. */
	private static void value(String name, String tag, String key) {
		// The mixed flag from valueState is discarded, so state_mixed is never set, whereas
		// Gecko's value commands report state_mixed as well.
		register(name, (editor, params) -> setValue(editor, tag, key, params.string("state_attribute", "")),
				(editor, params) -> params.setCStringValue("state_attribute", valueState(editor, tag, key, new boolean[1])));
	}

	private static boolean on(CommandParams params) {
		return params.getBooleanValue("state_attribute");
	}

	private static void zIndex(String name, int delta) {
		register(name, editor -> positioned(editor) != null, (editor, params) -> {
			Element element = positioned(editor);
			String zIndex = style(element, "z-index");
			int value = (zIndex.isEmpty() ? 0 : Integer.parseInt(zIndex)) + delta;
			String style = style(element, "z-index", String.valueOf(value));
			editor.edit("ChangeAttributeTxn", () -> attribute(element, "style", style));
		}, null);
	}

	static Predicate<Element> tag(String name) {
		return e -> Html.name(e).equals(name);
	}

	/** An element of that tag, or a span with the style that stands for it. */
	private static Predicate<Element> styled(String tag) {
		return tag(tag).or(e -> CSS.containsKey(tag) && tag("span").test(e)
				&& style(e, CSS.get(tag)[0]).equals(CSS.get(tag)[1]));
	}

	private static boolean isLink(Element element) {
		return Html.name(element).equals("a") && element.hasAttribute("href");
	}

	/** The nearest element at or above the node, below the body, that passes the test. */
	static Element ancestor(Node node, Predicate<Element> test) {
		for (Node n = node; n != null && !Html.name(n).equals("body"); n = n.getParentNode())
			if (n.getNodeType() == Node.ELEMENT_NODE && test.test((Element) n)) return (Element) n;
		return null;
	}

	/** The text nodes the selection holds a part of; none when it is collapsed. */
	static List<Text> selectedTexts(HTMLEditor editor) {
		Range range = editor.range();
		List<Text> texts = new ArrayList<>();
		if (range == null || range.getCollapsed()) return texts;
		for (Text text : editor.texts())
			if (editor.selection.compare(text, text.getLength(), range.getStartContainer(), range.getStartOffset()) > 0
					&& editor.selection.compare(text, 0, range.getEndContainer(), range.getEndOffset()) < 0) texts.add(text);
		return texts;
	}

	/** Where the states are read: at each selected text, or at the caret. */
	static List<Node> points(HTMLEditor editor) {
		List<Node> points = new ArrayList<>(selectedTexts(editor));
		if (points.isEmpty() && editor.range() != null) points.add(editor.range().getStartContainer());
		return points;
	}

	/**
	 * The nearest block of each point, in document order; the body stands for the inline content
	 * lying in it, which changeBlocks first wraps in a paragraph.
	 */
	static List<Element> blocks(HTMLEditor editor) {
		List<Element> blocks = new ArrayList<>();
		for (Node point : points(editor)) {
			Node n = Html.block(point);
			if (n != null && point != editor.body() && !Html.name(n).equals("html") && !blocks.contains(n))
				blocks.add((Element) n);
		}
		return blocks;
	}

	/**
	 * Wraps the run of inline content in the body around the first point lying there, between the
	 * blocks next to it, in a new paragraph.
	 */
	private static Element paragraph(HTMLEditor editor) {
		Node body = editor.body();
		Node first = points(editor).stream().filter(p -> p != body && Html.block(p) == body).findFirst().get();
		while (first.getParentNode() != body) first = first.getParentNode();
		Node last = first;
		while (first.getPreviousSibling() != null && !Html.isBlock(first.getPreviousSibling()))
			first = first.getPreviousSibling();
		while (last.getNextSibling() != null && !Html.isBlock(last.getNextSibling())) last = last.getNextSibling();
		Element paragraph = wrap(first, "p");
		while (paragraph.getLastChild() != last) paragraph.appendChild(paragraph.getNextSibling());
		return paragraph;
	}

	/**
	 * Splits off the selected part of each text, which the caller then formats; runs inside a
	 * transaction.
	 */
	private static List<Text> split(HTMLEditor editor, List<Text> texts) {
		Range range = editor.range();
		List<Text> parts = new ArrayList<>();
		for (Text text : texts) {
			int start = text == range.getStartContainer() ? range.getStartOffset() : 0;
			int end = text == range.getEndContainer() ? range.getEndOffset() : text.getLength();
			if (end < text.getLength()) text.splitText(end);
			parts.add(start > 0 ? text.splitText(start) : text);
		}
		return parts;
	}

	/** Selects the parts, from the start of the first to the end of the last. */
	private static void select(HTMLEditor editor, List<Text> parts) {
		if (parts.isEmpty()) return;
		Text last = parts.get(parts.size() - 1);
		Range range = editor.selection.newRange(parts.get(0), 0);
		range.setEnd(last, last.getLength());
		editor.selection.set(range, false);
	}

	/**
	 * Formats the selected parts of the texts in one transaction and selects them again.
	 */
	private static void format(HTMLEditor editor, List<Text> texts, Consumer<Text> each) {
		if (texts.isEmpty()) return;
		List<Text> parts = new ArrayList<>();
		editor.edit("PlaceholderTxn", () -> {
			parts.addAll(split(editor, texts));
			parts.forEach(each);
		});
		select(editor, parts);
	}

	/**
	 * Runs a change of the blocks as one transaction, in which a paragraph first takes the body's
	 * place among them; the selection's texts stay, so it is put back.
	 */
	static void changeBlocks(HTMLEditor editor, List<Element> blocks, String description, Runnable change) {
		Range range = editor.range();
		Node start = range.getStartContainer(), end = range.getEndContainer();
		int startOffset = range.getStartOffset(), endOffset = range.getEndOffset();
		editor.edit(description, () -> {
			blocks.replaceAll(block -> block == editor.body() ? paragraph(editor) : block);
			change.run();
		});
		if (start.getNodeType() != Node.TEXT_NODE || end.getNodeType() != Node.TEXT_NODE) return;
		Range kept = editor.selection.newRange(start, startOffset);
		kept.setEnd(end, endOffset);
		editor.selection.set(kept, false);
	}

	static void unwrap(Element element) {
		Node parent = element.getParentNode();
		while (element.getFirstChild() != null) parent.insertBefore(element.getFirstChild(), element);
		parent.removeChild(element);
	}

	/** Puts the node into a new element of that tag, in its place. */
	private static Element wrap(Node node, String tag) {
		Element element = node.getOwnerDocument().createElement(tag);
		node.getParentNode().insertBefore(element, node);
		element.appendChild(node);
		return element;
	}

	/** An element of that tag, with the element's attributes and children, in its place. */
	static Element retag(Element element, String tag) {
		Element made = element.getOwnerDocument().createElement(tag);
		for (int i = 0; i < element.getAttributes().getLength(); i++) {
			Node attribute = element.getAttributes().item(i);
			made.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		while (element.getFirstChild() != null) made.appendChild(element.getFirstChild());
		element.getParentNode().insertBefore(made, element);
		element.getParentNode().removeChild(element);
		return made;
	}

	/**
	 * Takes the element away from around the part only: it and the elements between are split at
	 * the part's edges first. With a key only that value goes, and the element once it has none left.
	 */
	private static void takeOff(Node part, Element element, String key) {
		for (Node child = part, parent = part.getParentNode(); child != element; child = parent,
				parent = parent.getParentNode()) {
			if (child.getPreviousSibling() != null) {
				Node before = parent.getParentNode().insertBefore(parent.cloneNode(false), parent);
				while (child.getPreviousSibling() != null)
					before.insertBefore(child.getPreviousSibling(), before.getFirstChild());
			}
			if (child.getNextSibling() != null) {
				Node after = parent.getParentNode().insertBefore(parent.cloneNode(false), parent.getNextSibling());
				while (child.getNextSibling() != null) after.appendChild(child.getNextSibling());
			}
		}
		if (key != null) put(element, key, "");
		if (key == null || !element.hasAttributes()) unwrap(element);
	}

	/**
	 * Takes the element (or span) that cancels the command away from the selected parts when all of
	 * the selection is inside one, otherwise puts each selected part that isn't yet inside a new
	 * element of the tag, or while the editor uses CSS a span with the style that stands for it.
	 */
	private static void toggle(HTMLEditor editor, String tag, String cancel) {
		// With a collapsed selection no text is selected and nothing changes, whereas Gecko keeps
		// the style pending for the next text typed at the caret.
		List<Text> texts = selectedTexts(editor);
		boolean all = texts.stream().allMatch(text -> ancestor(text, styled(cancel)) != null);
		String[] css = editor.useCSS ? CSS.get(tag) : null;
		format(editor, texts, part -> {
			Element element = ancestor(part, styled(all ? cancel : tag));
			if (all && element != null) takeOff(part, element, tag("span").test(element) ? CSS.get(cancel)[0] : null);
			else if (!all && element == null && css != null) put(wrap(part, "span"), css[0], css[1]);
			else if (!all && element == null) wrap(part, tag);
		});
	}

	private static void unwrapAll(HTMLEditor editor, Predicate<Element> test) {
		Range range = editor.range();
		if (range != null && range.getCollapsed()) {
			Element element = ancestor(range.getStartContainer(), test);
			if (element != null) changeBlocks(editor, new ArrayList<>(), "PlaceholderTxn", () -> unwrap(element));
		} else format(editor, selectedTexts(editor), part -> {
			for (Element element = ancestor(part, test); element != null; element = ancestor(part, test))
				takeOff(part, element, null);
		});
	}

	/** A value of the element: an attribute, or for a span a property of its style. */
	private static String get(Element element, String key) {
		return Html.name(element).equals("span") ? style(element, key) : element.getAttribute(key);
	}

	/** Sets the value, or takes it away when it is "". */
	private static void put(Element element, String key, String value) {
		if (Html.name(element).equals("span")) attribute(element, "style", style(element, key, value));
		else attribute(element, key, value);
	}

	/** Sets the attribute, or removes it when the value is "". */
	private static void attribute(Element element, String name, String value) {
		if (value.isEmpty()) element.removeAttribute(name);
		else element.setAttribute(name, value);
	}

	/** The value of a property in the element's style attribute, "" when it has none. */
	static String style(Element element, String property) {
		// Splits the style attribute at every ';' with no CSS parsing, so a semicolon inside a
		// quoted value breaks a declaration apart, which Gecko's CSS parser would keep whole.
		for (String declaration : element.getAttribute("style").split(";")) {
			int colon = declaration.indexOf(':');
			if (colon > 0 && declaration.substring(0, colon).trim().equalsIgnoreCase(property))
				return declaration.substring(colon + 1).trim();
		}
		return "";
	}

	/** The element's style attribute with the property set to the value, or taken out for "". */
	static String style(Element element, String property, String value) {
		StringBuilder style = new StringBuilder();
		for (String declaration : element.getAttribute("style").split(";")) {
			int colon = declaration.indexOf(':');
			if (colon > 0 && !declaration.substring(0, colon).trim().equalsIgnoreCase(property))
				style.append(declaration.trim()).append("; ");
		}
		if (!value.isEmpty()) style.append(property).append(": ").append(value).append(";");
		return style.toString().trim();
	}

	/**
	 * Sets the value on the element of that tag that holds just the selected part, or on a new one
	 * around it; "" takes the value off the part in the nearest one that has it. While the editor
	 * uses CSS a font's face and colour go in a span's style.
	 */
	static void setValue(HTMLEditor editor, String tag, String key, String value) {
		if (editor.useCSS && tag.equals("font") && FONT_CSS.containsKey(key)) {
			setValue(editor, "span", FONT_CSS.get(key), value);
			return;
		}
		format(editor, selectedTexts(editor), part -> {
			Element parent = (Element) part.getParentNode();
			Element element = ancestor(part, e -> tag(tag).test(e) && !get(e, key).isEmpty());
			if (!value.isEmpty()) {
				boolean holdsPart = tag(tag).test(parent) && parent.getChildNodes().getLength() == 1;
				put(holdsPart ? parent : wrap(part, tag), key, value);
			} else if (element != null) {
				takeOff(part, element, key);
			}
		});
	}

	/**
	 * The value of the nearest element of that tag that has one, at each point; mixed[0] tells
	 * whether they differ. A colour read from a style comes as rgb(r, g, b). While the editor uses
	 * CSS a font's face and colour are read from a span's style.
	 */
	static String valueState(HTMLEditor editor, String tag, String key, boolean[] mixed) {
		if (editor.useCSS && tag.equals("font") && FONT_CSS.containsKey(key))
			return valueState(editor, "span", FONT_CSS.get(key), mixed);
		List<String> values = new ArrayList<>();
		for (Node point : points(editor)) {
			Element element = ancestor(point, e -> tag(tag).test(e) && !get(e, key).isEmpty());
			String value = element == null ? "" : get(element, key);
			if (value.matches("#[0-9a-fA-F]{6}") && tag.equals("span")) {
				int rgb = Integer.parseInt(value.substring(1), 16);
				value = "rgb(" + (rgb >> 16) + ", " + (rgb >> 8 & 255) + ", " + (rgb & 255) + ")";
			}
			if (!values.contains(value)) values.add(value);
		}
		mixed[0] = values.size() > 1;
		return values.isEmpty() ? "" : values.get(0);
	}

	/** The cell that holds the selection, or the body; with a bgcolor only when asked. */
	private static Element coloured(HTMLEditor editor, boolean withColour) {
		Node start = editor.range() == null ? null : editor.range().getStartContainer();
		Element cell = ancestor(start, e -> (Html.name(e).equals("td") || Html.name(e).equals("th"))
				&& (!withColour || e.hasAttribute("bgcolor")));
		return cell == null ? editor.body() : cell;
	}

	static String colour(HTMLEditor editor) {
		return coloured(editor, true).getAttribute("bgcolor");
	}

	private static void listState(HTMLEditor editor, CommandParams params, String tag) {
		List<Element> blocks = blocks(editor);
		long listed = blocks.stream().filter(b -> item(b, tag)).count();
		params.setBooleanValue("state_all", listed > 0 && listed == blocks.size());
		params.setBooleanValue("state_mixed", listed > 0 && listed < blocks.size());
	}

	/** Whether the block is an item of a list of that tag. */
	private static boolean item(Element block, String list) {
		return Html.name(block).equals("li") && Html.name(block.getParentNode()).equals(list);
	}

	/**
	 * Makes list items of the selected paragraphs (items of another list move over), or, when all
	 * are items of such a list already, paragraphs again.
	 */
	private static void list(HTMLEditor editor, String tag) {
		List<Element> blocks = blocks(editor);
		blocks.removeIf(b -> !PARAGRAPHS.contains(Html.name(b)) && !Html.name(b).equals("li") && b != editor.body());
		if (blocks.isEmpty()) return;
		boolean all = blocks.stream().allMatch(b -> item(b, tag));
		changeBlocks(editor, blocks, "PlaceholderTxn", () -> {
			Element list = editor.doc().createElement(tag);
			Node first = Html.name(blocks.get(0)).equals("li") ? blocks.get(0).getParentNode() : blocks.get(0);
			if (!all) first.getParentNode().insertBefore(list, first);
			for (Element block : blocks) {
				Node old = block.getParentNode();
				boolean item = Html.name(block).equals("li");
				if (all) {
					Element after = (Element) old.cloneNode(false);
					while (block.getNextSibling() != null) after.appendChild(block.getNextSibling());
					if (after.hasChildNodes()) old.getParentNode().insertBefore(after, old.getNextSibling());
					old.getParentNode().insertBefore(retag(block, "p"), old.getNextSibling());
				} else {
					list.appendChild(item ? block : retag(block, "li"));
				}
				if (item && !old.hasChildNodes()) old.getParentNode().removeChild(old);
			}
		});
	}

	/** Puts the selected blocks into a blockquote, or takes them out of the blockquote around them. */
	private static void indent(HTMLEditor editor, boolean in) {
		List<Element> blocks = blocks(editor);
		if (!in) blocks.remove(editor.body());
		if (blocks.isEmpty()) return;
		changeBlocks(editor, blocks, "PlaceholderTxn", () -> {
			// Always indents with a blockquote, even while the editor uses CSS, whereas Gecko then
			// indents with a margin-left style on the block instead.
			Element quote = editor.doc().createElement("blockquote");
			if (in) blocks.get(0).getParentNode().insertBefore(quote, blocks.get(0));
			if (in) blocks.forEach(quote::appendChild);
			else for (Element block : blocks) {
				Element around = ancestor(block, tag("blockquote"));
				if (around != null) takeOff(block, around, null);
			}
		});
	}

	/** The block's alignment: the text-align of its style, or its align attribute. */
	private static String alignment(Element block) {
		String align = style(block, "text-align");
		return align.isEmpty() ? block.getAttribute("align") : align;
	}

	private static void align(HTMLEditor editor, CommandParams params) {
		List<Element> blocks = blocks(editor);
		String align = params.string("state_attribute", "left");
		if (blocks.isEmpty()) return;
		changeBlocks(editor, blocks, blocks.size() == 1 ? "ChangeAttributeTxn" : "PlaceholderTxn", () -> {
			for (Element block : blocks)
				if (editor.useCSS) attribute(block, "style", style(block, "text-align", align));
				else block.setAttribute("align", align);
		});
	}

	/** The nearest element around the selection whose style has position: absolute. */
	static Element positioned(HTMLEditor editor) {
		if (editor.range() == null) return null;
		return ancestor(DomNode.unwrap(editor.getSelectionContainer()), e -> style(e, "position").equals("absolute"));
	}

	/** A switch: takes the position off the positioned container, or positions the selection's container. */
	private static void absPos(HTMLEditor editor, CommandParams params) {
		// Only position goes into the style, with no left, top or width, whereas Gecko also sets
		// the element's place and size when it positions it.
		boolean absolute = positioned(editor) == null;
		Element element = absolute ? (Element) DomNode.unwrap(editor.getSelectionContainer()) : positioned(editor);
		String style = element == null ? "" : style(element, "position", absolute ? "absolute" : "");
		if (element != null && element != editor.body())
			editor.edit("ChangeAttributeTxn", () -> attribute(element, "style", style));
	}
}
