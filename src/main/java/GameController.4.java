import com.daltania.ui.UBaseUI;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.util.LoadFileListener;
import com.app.ui.Graphics;
import com.app.ui.Image;
import com.sina.utils.wma.WMANotify;

/**
 * Draws the numeric overlays and the send, result and confirmation panels. Layout assumes a
 * 240x320 screen.
 */
public class GameController implements UCommandListener, UData, LoadFileListener, WMANotify, GameConstants {

	Image[] images;
	UBaseUI smsUi;
	short levelIndex;
	String[] levelNames;
	int[][] damageTable;
	short[][] cooldownTable;
	String[] notices;
	String[][][] numberValues;
	GameView game;

	/**
	 * Draws a single line between the two points, not a filled area.
	 */
	public void fillBox(Graphics g, int x1, int y1, int x2, int y2, int color) {
		g.setColor(color);
		g.drawLine(x1, y1, x2, y2);
	}

	public void drawFrame(Graphics g, int x, int y, int w, int h, int arcW, int arcH, int color) {
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	// Counts the digits, then draws each one clipped out of a horizontal strip of digit glyphs.
	public void drawNumber(Graphics g, int value, int x, int y, int w, int h, Image digit) {
		int place = 1;
		int count = 1;
		for (int k = 0; k < 4; k++) {
			place *= 10;
			if (value < place)
				break;
			count++;
		}
		for (int k = 0; k < count; k++) {
			// Strips the digits already drawn. For 407 at k=0 it keeps 407 and selects glyph 4,
			// shifted left by 4*w.
			value %= power(10, count - k);
			// Digits sit w+1 apart, leaving a one-pixel gap between glyphs.
			g.setClip((w + 1) * k + x, y, w, h);
			if (count - 1 != 0)
				g.drawImage(digit, 0 - value / power(10, count - k - 1) * w + x + (w + 1) * k, y, 20);
			else
				g.drawImage(digit, 0 - w * value + x + w * k, y, 0);
		}
		// Restores a full-screen clip, since the per-digit clip would otherwise limit later
		// drawing.
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Draws right to left from x with the ones digit at x, so x marks the right end. Only the four
	 * lowest digits are drawn.
	 */
	public void drawNumberSprites(Graphics g, int value, int x, int y, int w, int h, Image[] digits) {
		g.drawImage(digits[value % 10], x, y, 0);
		if (value >= 10)
			g.drawImage(digits[value / 10 % 10], x - w, y, 0);
		if (value >= 100)
			g.drawImage(digits[value / 100 % 10], x - w * 2, y, 0);
		if (value >= 1000)
			g.drawImage(digits[value / 1000 % 10], x - w * 3, y, 0);
	}

	public void drawResultPanel(Graphics g, int kind, int stage, int index, boolean flag) {
		smsUi.a(g, 0, 0);
		// Panel text below uses coordinates relative to this origin. It must be undone before the
		// stage boxes, which are in screen coordinates.
		g.translate(32, 56);
		switch (kind) {
		default:
			break;

		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
			drawWrappedText(g, numberValues[kind][0][0], 88, 60, 234, 0, 5, 0xff0000, 33);
			break;

		case 4:
		case 5:
			if (flag) {
				if (kind == 5)
					drawWrappedText(g, numberValues[kind][0][0], 88, 60, 224, 0, 5, 0xff0000, 33);
				break;
			}
			drawWrappedText(g, "\u4ED8\u8D39\u65B9\u5F0F\u4E00", 20, 40, 150, 0, 8, 0xff0000, 0);
			drawWrappedText(g, "\u4ED8\u8D39\u65B9\u5F0F\u4E8C", 20, 110, 150, 0, 8, 0xff0000, 0);
			drawWrappedText(g, "\u8D2D\u4E704000\u91D1\u5E01", 20, 65, 170, 0, 8, 0, 0);
			drawWrappedText(g, "\u8D2D\u4E701000\u91D1\u5E01", 20, 135, 170, 0, 8, 0, 0);
			// The marker tracks the two option rows at y 40 and 110. Index 0 gives 40 and index 1
			// gives 110.
			game.drawImage(images[4], 130, index * 70 + 40, 0, 0, 0);
			break;

		case 9:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			// When index is not 0, levelIndex must be at least 1 to pick a name.
			if (index == 0)
				drawWrappedText(g, "\u5DF2\u7ECF\u5F00\u542F\u5168\u90E8\u5173\u5361\uFF01", 88, 100, 150, 0, 5, 0, 33);
			else
				drawWrappedText(g, (new StringBuffer()).append("\u5F00\u542F").append(levelNames[levelIndex - 1])
						.append("\u5173\u5361\u5185\u6240\u6709\u5C0F\u5173\u5361").toString(), 88, 100, 150, 0, 5, 0, 33);
			break;

		case 10:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			// Stat 41 must be at least 1, since it indexes damageTable from 0.
			drawWrappedText(g,
					(new StringBuffer())
							.append("\u706B\u7130\u7B49\u7EA7\u5DF2\u5347\u6EE1\uFF01\uFF0C\u706B\u7130\u4F24\u5BB3\u8FBE\u5230")
							.append(damageTable[game.gameMap.roles[0][0].stats[41] - 1][0]).append("\u70B9").toString(), 88,
					100, 150, 0, 5, 0, 33);
			break;

		case 11:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g,
					(new StringBuffer()).append("\u4F53\u529B\u7B49\u7EA7\u5DF2\u5347\u6EE1\uFF01\u62E5\u6709")
							.append(getCellValue(0, 0, 44) + 3).append("\u9897\u5FC3\u3002").toString(), 88, 100, 150, 0,
					5, 0, 33);
			break;

		case 12:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u5DF2\u5F00\u542F\u5C0F\u706B\u9F99\u5168\u90E8\u6280\u80FD\uFF01", 88, 100, 150, 0, 5, 0,
					33);
			break;

		case 13:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			// Index 0 yields 4000 and index 1 yields 1000, the same amounts as the two option
			// rows.
			drawWrappedText(g,
					(new StringBuffer()).append("\u5DF2\u7ECF\u83B7\u5F97").append(4000 - index * 3000)
							.append("\u91D1\u5E01\uFF01").toString(), 88, 100, 150, 0, 5, 0, 33);
			break;

		case 14:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u4E3B\u89D2\u5DF2\u7ECF\u539F\u5730\u6EE1\u8840\u590D\u6D3B\uFF0C\u795D\u4F60\u597D\u8FD0\uFF01", 88, 100,
					150, 0, 5, 0, 33);
			break;

		case 15:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u5305\u88F9\u5DF2\u7ECF\u6CA1\u6709\u4EFB\u4F55\u9650\u5236\uFF01", 88, 100, 150, 0, 5, 0,
					33);
			break;

		case 16:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u83B7\u5F97\u5BA0\u7269\u5C0F\u706B\u9F99\uFF0C\u5E76\u80FD\u514D\u8D39\u5B66\u4E60\u5C0F\u706B\u9F99\u7684\u5168\u90E8\u6280\u80FD\uFF01", 88,
					100, 150, 0, 5, 0, 33);
			break;

		case 17:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u5DF2\u7ECF\u5B66\u4F1A\u5F00\u542F\u4E0A\u9501\u7684\u5B9D\u7BB1\uFF0C\u5FEB\u53BB\u6253\u5F00\u5B9D\u7BB1\u770B\u770B\u5427\uFF01", 88, 100,
					150, 0, 5, 0, 33);
			break;
		}
		switch (kind) {
		default:
			break;

		case 0:
		case 1:
			// The notice appears only while the first cooldown entry for this kind equals 1.
			if (cooldownTable[kind][0] == 1)
				drawTextColored(g, notices[0], 88, 175, 0, 33);
			break;

		case 4:
			if (flag)
				if (index == 0)
					drawWrappedText(g, numberValues[kind][0][0], 20, 65, 170, 0, 8, 0, 0);
				else if (index == 1)
					drawWrappedText(g, numberValues[kind][1][0], 20, 65, 170, 0, 8, 0, 0);
			break;
		}
		g.translate(-32, -56);
		// Stages 1 and 5 ask for confirmation and stage 2 shows progress without a prompt. Stages
		// 3 and 4 report failure and show the prompt again.
		switch (stage) {
		default:
			break;

		case 1:
			fillRect(g, 4, 95, 232, 102, 0xffffff);
			fillRect(g, 5, 96, 230, 100, 0xa7664d);
			g.translate(32, 56);
			switch (kind) {
			default:
				break;

			case 0:
			case 1:
			case 4:
				if (index == 0)
					drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
				else
					drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
				break;

			case 2:
			case 3:
			case 6:
			case 7:
			case 8:
				drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
				break;

			case 5:
				drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
				break;
			}
			g.translate(-32, -56);
			drawConfirmPrompt(g, 66, 0);
			break;

		case 2:
			// This box is 10 pixels shorter than the others because it holds one line.
			fillRect(g, 4, 95, 232, 92, 0xffffff);
			fillRect(g, 5, 96, 230, 90, 0xa7664d);
			g.translate(32, 56);
			drawTextColored(g, "\u53D1\u9001\u4E2D.....", 88, 80, 0, 33);
			g.translate(-32, -56);
			break;

		case 3:
		case 4:
			fillRect(g, 4, 95, 232, 102, 0xffffff);
			fillRect(g, 5, 96, 230, 100, 0xa7664d);
			g.translate(32, 56);
			drawWrappedText(g, "\u53D1\u9001\u5931\u8D25\uFF0C\u4E0D\u4EA7\u751F\u4EFB\u4F55\u8D39\u7528\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001", 88, 65, 150, 0,
					5, 0, 33);
			g.translate(-32, -56);
			drawConfirmPrompt(g, 66, 0);
			break;

		case 5:
			fillRect(g, 4, 95, 232, 102, 0xffffff);
			fillRect(g, 5, 96, 230, 100, 0xa7664d);
			g.translate(32, 56);
			drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
			g.translate(-32, -56);
			drawConfirmPrompt(g, 66, 0);
			break;
		}
	}
}
