// Stand-in for Minecraft's TranslatableContents (net.minecraft.network.chat.contents.TranslatableContents): a language key with
// arguments, resolved through the Language with `%s` / `%1$s` / `%%` as Minecraft formats them.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import javax.annotation.Nullable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatableContents implements ComponentContents {
	private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
	private final String key;
	@Nullable
	private final String fallback;
	private final Object[] args;

	public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	@Override
	public String text() {
		// The text is resolved again on every call, unlike Minecraft, which caches the decomposed
		// parts until the language changes.
		Language language = Language.m_128107_();
		String format = this.fallback != null ? language.m_118919_(this.key, this.fallback) : language.m_6834_(this.key);
		StringBuilder out = new StringBuilder();
		try {
			Matcher matcher = FORMAT_PATTERN.matcher(format);
			int next = 0;
			int pos = 0;
			while (matcher.find(pos)) {
				out.append(format, pos, matcher.start());
				pos = matcher.end();
				String type = matcher.group(2);
				String raw = format.substring(matcher.start(), matcher.end());
				if ("%".equals(type) && "%%".equals(raw)) {
					out.append('%');
				} else if ("s".equals(type)) {
					String index = matcher.group(1);
					int i = index != null ? Integer.parseInt(index) - 1 : next++;
					out.append(this.arg(i));
				} else {
					throw new IllegalArgumentException("Unsupported format: '" + raw + "'");
				}
			}
			out.append(format.substring(pos));
			return out.toString();
		} catch (IllegalArgumentException e) {
			// Minecraft shows the raw format when it cannot be applied.
			return format;
		}
	}

	private String arg(int index) {
		if (index < 0 || index >= this.args.length) {
			throw new IllegalArgumentException("Invalid index " + index);
		}
		Object arg = this.args[index];
		// A Component argument adds only its plain text, unlike Minecraft, which keeps the
		// argument's styled parts.
		return arg instanceof Component component ? component.getString() : arg == null ? "null" : arg.toString();
	}
}
