package game;

/***************************************************************************************************************************************************************************************************
 * ACTOR - REPRESENTAÇÃO VISUAL DE ENTIDADES
 *
 * Guarda a posição, os quadros de animação e os efeitos desenhados sobre uma entidade no jogo.
 ***************************************************************************************************************************************************************************************************/
public final class Actor extends Entity {
	private long effectStartTime;
	// Tabela de constantes numéricas usada em toda a classe
	private static int[] numbers;
	private static KeyPad keyPad;
	private static String errorPrefix;

	private static byte[][] byteTables;
	private Actor linkedActor;
	public Unit owner;
	public Unit target;
	private Unit stage;
	public boolean blinkEffect;
	private Unit anchorUnit;
	public boolean headEffect;
	private int stepY;
	private int animCounter;
	private int sequenceIndex;
	public short level;
	public boolean groundEffect;
	public boolean sparkleEffect;
	public int type;
	public int width;
	public int height;
	public int x;
	public int y;
	private int stepX;
	public int action;
	public int maxHealth;
	private int frameIndex;
	public boolean composite;
	private byte bobIndex;
	public boolean marked;
	private int animPhase;
	public int health;
	/**
	 * numbers must be filled before any Actor is constructed, because this initializer reads it.
	 */
	public int facing = Actor.numbers[0];
	public static Unit focusUnit;
	public static Frame[] frames;
	public boolean active;

	private static int guard;

	/**
	 * Faz o Actor aderir ao stage
	 */
	public final void attachStage(Unit stage) {
		if (guard != guard) {
			int unused = guard;
		}

		this.active = (numbers[0] != 0);
		this.stage = stage;
		this.stepX = numbers[1];
		this.stepY = numbers[1];
		this.action = numbers[12];
		
		// The first matching branch wins. A type listed in more than one branch gets the phase of
		// the earliest one.
		if (this.type == numbers[19] || this.type == numbers[20]) {
			this.animPhase = numbers[1];

		} else if (this.type == numbers[3] || this.type == numbers[21] || this.type == numbers[6] || this.type == numbers[4]) {
			this.animPhase = numbers[44];

		} else if (this.type == numbers[107] || this.type == numbers[108] || this.type == numbers[109] || this.type == numbers[110]) {
			this.animPhase = numbers[18];

		} else if (this.type == numbers[5]) {
			this.animPhase = numbers[46];

		} else if (this.type == numbers[25] || this.type == numbers[27] || this.type == numbers[28] || this.type == numbers[30] || this.type == numbers[29]) {
			this.animPhase = numbers[12];

		} else if (this.type == numbers[26] || this.type == numbers[33] || this.type == numbers[41]) {
			this.animPhase = numbers[45];

		} else if (this.type == numbers[40] || this.type == numbers[3] || this.type == numbers[5] || this.type == numbers[21] || this.type == numbers[4] || this.type == numbers[42]) {
			this.animPhase = this.phaseAt(Clock.ticks);

		} else {
			// CASO PADRÃO: Tipos não mapeados explicitamente
			this.animPhase = numbers[1];
		}

		this.animCounter = numbers[1];
	}

	/**
	 * Desenha o Actor
	 */
	public final void drawActor(Canvas canvas) {
		if (guard != guard) {
			int unused = guard;
		}

		// Nothing, not even labels or effects, is drawn unless isHidden() returns true.
		if (this.isHidden()) {
			int drawY = this.y;

			if (this.type == numbers[114] || this.type == numbers[115] || this.type == numbers[116] || this.type == numbers[117]) {
				// Only these four types advance the bob index. It wraps to numbers[1] after the
				// last entry of Unit.byteArrayB, so it stays a valid index.
				this.bobIndex += (byte) numbers[0];

				if (this.bobIndex > Unit.byteArrayB.length - numbers[0]) {
					this.bobIndex = (byte) numbers[1];
				}
			}

			// A negative bobIndex leaves drawY at y, with no vertical offset.
			if (this.bobIndex >= 0) {
				drawY = this.y + Unit.byteArrayB[this.bobIndex];
			}
			
			// PROTEÇÃO CONTRA IMAGEM NULA E ARRAY
			// Verificar validade do type para evitar IndexOutOfBounds
			if (TileMap.imageIndex == numbers[17]) {
				if (this.type < 0 || this.type >= frames.length) {
					return; // Índice inválido
				}
				if (frames[this.type] == null) {
					return; // Frame não foi carregado
				}
				if (frames[this.type].images == null || frames[this.type].images.length == 0) {
					return; // Imagem não foi carregada ou está vazia
				}
			}
			
			Frame frame = frames[this.type];

			// Non-composite sizes are taken once from the first image and then cached while
			// nonzero. Composite actors are reset to numbers[63] on every draw.
			if (!this.composite) {
				if (this.width == 0) {
					this.width = Canvas.imageWidth(frame.images[numbers[1]]);
				}

				if (this.height == 0) {
					this.height = Canvas.imageHeight(frame.images[numbers[1]]);
				}

			} else {
				this.width = numbers[63];
				this.height = numbers[63];
			}

			// drawUnder runs before the sprite and drawOver after it, which keeps their layering.
			this.drawUnder(canvas, this.x, drawY, numbers[1]);

			// Failures while drawing the sprite are printed and swallowed, so labels, bars and
			// effects below are still drawn.
			try {
				// The sign of facing picks the mirror transform. Type numbers[118] is never
				// mirrored.
				int transform = (this.facing > 0) ? numbers[1] : numbers[18];

				if (this.type == numbers[118]) {
					transform = numbers[1];
				}

				if ((this.type == numbers[13] || this.type == numbers[14]) && this.action == numbers[0]) {
					// A imagem encolhe conforme o tempo passa desde o início do efeito
					long now = System.currentTimeMillis();

					// The sprite shrinks in 400 ms steps: full height, then
					// height*numbers[12]/numbers[17], then height/numbers[12]. After 1200 ms only
					// the icons below are drawn.
					if (now - this.effectStartTime < 400L) {
						canvas.drawRegion(frame.images[this.frameIndex], numbers[1], numbers[1], Canvas.imageWidth(frame.images[this.frameIndex]), Canvas.imageHeight(frame.images[this.frameIndex]), transform, this.x, drawY, SaveData.drawAnchor);

					} else if (now - this.effectStartTime < 800L) {
						canvas.drawRegion(frame.images[this.frameIndex], numbers[1], numbers[1], Canvas.imageWidth(frame.images[this.frameIndex]), numbers[12] * Canvas.imageHeight(frame.images[this.frameIndex]) / numbers[17], transform, this.x, drawY, SaveData.drawAnchor);

					} else if (now - this.effectStartTime < 1200L) {
						canvas.drawRegion(frame.images[this.frameIndex], numbers[1], numbers[1], Canvas.imageWidth(frame.images[this.frameIndex]), Canvas.imageHeight(frame.images[this.frameIndex]) / numbers[12], transform, this.x, drawY, SaveData.drawAnchor);
					}

					// The icons cycle on Clock.ticks modulo numbers[8]. Phases at or past
					// numbers[44] show no icon.
					if (Clock.ticks % numbers[8] < numbers[18]) {
						Draw.icon(canvas, numbers[119], this.x, drawY, numbers[1], SaveData.drawAnchor);

					} else if (Clock.ticks % numbers[8] < numbers[45]) {
						Draw.icon(canvas, numbers[120], this.x, drawY, numbers[1], SaveData.drawAnchor);

					} else if (Clock.ticks % numbers[8] < numbers[44]) {
						Draw.icon(canvas, numbers[121], this.x, drawY, numbers[1], SaveData.drawAnchor);
					}

				} else if (this.composite) {
					// Só desenha se o modelo tiver conjuntos de quadros
					if (this.currentTemplate().frameSets != null) {
						// Types below numbers[113] draw the fixed frameSet at frameIndex. Other
						// types step through the template's sequence.
						if (this.type < numbers[113]) {
							FrameSet frameSet = this.currentTemplate().frameSets[this.frameIndex];

							for (int i = numbers[1]; i < frameSet.offsetX.length; i++) {
								Frame template = this.currentTemplate();
								Frame2 part = template.parts[frameSet.partIds[i]];

								// Mirroring negates each part offset and switches the anchor so
								// the parts stay aligned around x.
								if (this.facing > 0) {
									canvas.drawRegion(this.currentTemplate().images[numbers[1]], part.srcX, part.srcY, part.width, part.height, numbers[1], this.x + frameSet.offsetX[i], drawY + frameSet.offsetY[i] - numbers[0], numbers[52]);

								} else {
									canvas.drawRegion(this.currentTemplate().images[numbers[1]], part.srcX, part.srcY, part.width, part.height, numbers[18], this.x - frameSet.offsetX[i], drawY + frameSet.offsetY[i] - numbers[0], numbers[47]);
								}
							}

						} else {
							try {
								// Avança periodicamente a sequência de quadros
								if (Clock.ticks % numbers[18] == 0 && this.action != numbers[12]) {
									this.sequenceIndex += numbers[0];

									if (this.sequenceIndex > this.currentTemplate().sequence.length - numbers[0]) {
										this.sequenceIndex = numbers[1];
									}

									this.frameIndex = this.currentTemplate().sequence[this.sequenceIndex];
								}

								FrameSet frameSet = this.currentTemplate().frameSets[this.frameIndex];

								for (int i = numbers[1]; i < frameSet.offsetX.length; i++) {
									if (frameSet.visible[i] != 0) {
										Frame template = this.currentTemplate();
										byte partId = frameSet.partIds[i];
										Frame2 part = template.parts[partId];
										int srcX = part.srcX;
										int srcY = part.srcY;
										int partWidth = part.width;
										int partHeight = part.height;
										int offsetX = frameSet.offsetX[i];
										short offsetY = frameSet.offsetY[i];

										// Recorta a peça aos limites da imagem
										if (srcX > this.currentTemplate().images[numbers[1]].getWidth()) {
											srcX = numbers[1];
										}

										if (srcY > this.currentTemplate().images[numbers[1]].getHeight()) {
											srcY = numbers[1];
										}

										if (srcX + partWidth > this.currentTemplate().images[numbers[1]].getWidth()) {
											partWidth = this.currentTemplate().images[numbers[1]].getWidth() - srcX;
										}

										if (srcY + partHeight > this.currentTemplate().images[numbers[1]].getHeight()) {
											partHeight = this.currentTemplate().images[numbers[1]].getHeight() - srcY;
										}

										int partTransform = frameSet.flipped[i] == numbers[0] ? numbers[18] : numbers[1];

										// Espelha a peça conforme a direção do Actor
										if (this.facing == numbers[0]) {
											if (partTransform == numbers[18]) {
												partTransform = numbers[1];
												offsetX += partWidth;

											} else {
												partTransform = numbers[18];
												offsetX = -(offsetX + partWidth);
											}
										}

										// This path offsets by this.y, not drawY, so the bob
										// offset never moves sequenced composite parts, and the
										// anchor is numbers[1] rather than SaveData.drawAnchor.
										canvas.drawRegion(this.currentTemplate().images[numbers[1]], srcX, srcY, partWidth, partHeight, partTransform, this.x + offsetX, this.y + offsetY, numbers[1]);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								System.err.println(new StringBuilder(errorPrefix).append(this.type).toString());
							}

							this.drawSequenceExtras(canvas);
						}
					}

				} else if (this.type == numbers[3] && this.action != numbers[8]) {
					canvas.drawRegion(frame.images[this.frameIndex], numbers[1], numbers[1], Canvas.imageWidth(frame.images[this.frameIndex]), Canvas.imageHeight(frame.images[this.frameIndex]), transform, this.x, drawY, SaveData.drawAnchor);

				} else {
					canvas.drawRegion(frame.images[this.frameIndex], numbers[1], numbers[1], Canvas.imageWidth(frame.images[this.frameIndex]), Canvas.imageHeight(frame.images[this.frameIndex]), transform, this.x, drawY, SaveData.drawAnchor);
				}

				this.drawOver(canvas, this.x, drawY, numbers[1]);

			} catch (Exception e) {
				e.printStackTrace();
			}

			int labelY = drawY;

			// The rank label is drawn unless this actor is the current targetTile and its action
			// differs from numbers[0]. In that case a health bar is drawn instead.
			if (Unit.getInstance().targetTile == null || !Unit.getInstance().targetTile.equals(this) || this.action == numbers[0]) {
				if (this.level > 0) {
					if (this.level == numbers[0]) {
						Fonts.regular.drawString(canvas, Profile.rankLabels[this.level], this.x, labelY - this.height - numbers[52], numbers[18], Fonts.labelColor);

					} else if (this.level == numbers[18]) {
						Fonts.regular.drawString(canvas, Profile.rankLabels[this.level], this.x, labelY - this.height - numbers[52], numbers[18], Fonts.labelColor);

					} else if (this.level == numbers[12]) {
						Fonts.bold.drawString(canvas, Profile.rankLabels[this.level], this.x, labelY - this.height - numbers[52], numbers[18], Fonts.labelColor);
					}

					if (this.marked) {
						Draw.icon(canvas, numbers[126], this.x, labelY - this.height - numbers[128], numbers[1], numbers[124]);
					}

				} else if (this.marked) {
					Draw.icon(canvas, numbers[126], this.x, labelY - this.height - numbers[17], numbers[1], numbers[124]);
				}

			} else {
				// Barra de vida do Actor selecionado
				if (this.composite) {
					int maxHp = this.maxHealth;
					int currentHp = this.health;

					// Raising maxHp to the current health caps percent at 100, so the fill never
					// exceeds the bar.
					if (maxHp < currentHp) {
						maxHp = currentHp;
					}

					// The 100L keeps health*100 in long arithmetic, so large health values cannot
					// overflow int. For example, health 30 and maxHp 120 give 25. maxHealth and
					// health must not both be zero here.
					int percent = (int) (this.health * 100L / maxHp);
					int barWidth = this.width;
					int barHeight = numbers[45];

					// In this branch composite is always true, so the taller and wider bar always
					// applies.
					if (this.level == numbers[0] || this.level == numbers[18] || this.level == numbers[12] || this.composite) {
						barHeight = numbers[44];
						barWidth += barWidth / numbers[18];
					}

					barWidth += 2;
					int fillWidth;

					// The fill is kept at least numbers[18] wide so a nearly empty bar still
					// shows.
					if ((fillWidth = barWidth * percent / numbers[9]) < numbers[18]) {
						fillWidth = numbers[18];
					}

					if (this.type == numbers[73] || this.type == numbers[79]) {
						labelY -= numbers[52];
					}

					if (this.type == numbers[57] || this.type == numbers[85]) {
						Draw.icon(canvas, numbers[123], this.x, labelY - this.height, numbers[1], numbers[124]);

					} else {
						canvas.setColor(numbers[122]);
						// The order is background, then the fill in the getStepCode color, then
						// the outline last so it frames both.
						canvas.fillRect(this.x - barWidth / numbers[18] - numbers[0], labelY - this.height - numbers[54], barWidth, barHeight);
						canvas.setColor(this.getStepCode());
						canvas.fillRect(this.x - barWidth / numbers[18] - numbers[0], labelY - this.height - numbers[54], fillWidth, barHeight);
						canvas.setColor(numbers[1]);
						canvas.drawRect(this.x - barWidth / numbers[18] - numbers[0], labelY - this.height - numbers[54], barWidth, barHeight);
					}

				} else {
					int maxHp = this.maxHealth;
					int currentHp = this.health;

					if (maxHp < currentHp) {
						maxHp = currentHp;
					}

					int percent = (int) (this.health * 100L / maxHp);
					int barWidth = this.width;

					// Types above numbers[56] base the bar on width/numbers[18] instead of the
					// full width.
					if (this.type > numbers[56]) {
						barWidth = this.width / numbers[18];
					}

					int barHeight = numbers[45];

					if (this.level == numbers[0] || this.level == numbers[18] || this.level == numbers[12] || this.composite) {
						barHeight = numbers[44];
						barWidth += barWidth / numbers[18];
					}

					barWidth += 2;
					int fillWidth;

					if ((fillWidth = barWidth * percent / numbers[9]) < numbers[18]) {
						fillWidth = numbers[18];
					}

					if (this.type == numbers[73] || this.type == numbers[79]) {
						labelY -= numbers[52];
					}
					
					if (this.type == numbers[57] || this.type == numbers[85]) {
						Draw.icon(canvas, numbers[123], this.x, labelY - this.height, numbers[1], numbers[124]);

					} else {
						canvas.setColor(numbers[122]);
						canvas.fillRect(this.x - barWidth / numbers[18] - numbers[0], labelY - this.height - numbers[54], barWidth, barHeight);
						canvas.setColor(this.getStepCode());
						canvas.fillRect(this.x - barWidth / numbers[18] - numbers[0], labelY - this.height - numbers[54], fillWidth, barHeight);
						canvas.setColor(numbers[1]);
						canvas.drawRect(this.x - barWidth / numbers[18] - numbers[0], labelY - this.height - numbers[54], barWidth, barHeight);
					}
				}

				if (this.level > 0) {
					if (this.level == numbers[0]) {
						Fonts.regular.drawString(canvas, Profile.rankLabels[this.level], this.x, labelY - this.height - numbers[125], numbers[18], Fonts.labelColor);

					} else if (this.level == numbers[18]) {
						Fonts.regular.drawString(canvas, Profile.rankLabels[this.level], this.x, labelY - this.height - numbers[125], numbers[18], Fonts.labelColor);

					} else if (this.level == numbers[12]) {
						Fonts.bold.drawString(canvas, Profile.rankLabels[this.level], this.x, labelY - this.height - numbers[125], numbers[18], Fonts.labelColor);
					}

					if (this.marked) {
						Draw.icon(canvas, numbers[126], this.x, labelY - this.height - numbers[127], numbers[1], numbers[124]);
					}

				} else if (this.marked) {
					Draw.icon(canvas, numbers[126], this.x, labelY - this.height - numbers[53], numbers[1], numbers[124]);
				}
			}

			if (this.blinkEffect) {
				// The two blink icons alternate on Clock.ticks modulo numbers[18].
				if (Clock.ticks % numbers[18] == 0) {
					Draw.icon(canvas, numbers[129], this.x, drawY - this.height / numbers[18], numbers[1], numbers[12]);

				} else {
					Draw.icon(canvas, numbers[130], this.x, drawY - this.height / numbers[18], numbers[1], numbers[12]);
				}
			}

			if (this.groundEffect) {
				Draw.icon(canvas, numbers[131], this.x, drawY, numbers[1], numbers[124]);
			}

			if (this.headEffect) {
				// Each head icon stays for two consecutive phase values of Clock.ticks modulo
				// numbers[44].
				int phase = Clock.ticks % numbers[44];

				if (phase == 0 || phase == numbers[0]) {
					Draw.icon(canvas, numbers[134], this.x, drawY - this.height - numbers[17], numbers[1], numbers[12]);

				} else if (phase == numbers[18] || phase == numbers[12]) {
					Draw.icon(canvas, numbers[133], this.x, drawY - this.height - numbers[17], numbers[1], numbers[12]);

				} else if (phase == numbers[45] || phase == numbers[17]) {
					Draw.icon(canvas, numbers[132], this.x, drawY - this.height - numbers[17], numbers[1], numbers[12]);
				}
			}

			if (this.sparkleEffect) {
				// The four sparkle icons play in turn at each of four spots around the sprite as
				// the phase advances.
				int phase = Clock.ticks % numbers[49];

				if (phase == 0) {
					Draw.icon(canvas, numbers[135], this.x - this.width / numbers[18], drawY - this.height + this.height / numbers[45], numbers[1], numbers[12]);

				} else if (phase == numbers[0]) {
					Draw.icon(canvas, numbers[136], this.x - this.width / numbers[18], drawY - this.height + this.height / numbers[45], numbers[1], numbers[12]);

				} else if (phase == numbers[18]) {
					Draw.icon(canvas, numbers[137], this.x - this.width / numbers[18], drawY - this.height + this.height / numbers[45], numbers[1], numbers[12]);

				} else if (phase == numbers[12]) {
					Draw.icon(canvas, numbers[138], this.x - this.width / numbers[18], drawY - this.height + this.height / numbers[45], numbers[1], numbers[12]);

				} else if (phase == numbers[45]) {
					Draw.icon(canvas, numbers[135], this.x + this.width / numbers[18], drawY - this.height, numbers[1], numbers[12]);

				} else if (phase == numbers[17]) {
					Draw.icon(canvas, numbers[136], this.x + this.width / numbers[18], drawY - this.height, numbers[1], numbers[12]);

				} else if (phase == numbers[44]) {
					Draw.icon(canvas, numbers[137], this.x + this.width / numbers[18], drawY - this.height, numbers[1], numbers[12]);

				} else if (phase == numbers[46]) {
					Draw.icon(canvas, numbers[138], this.x + this.width / numbers[18], drawY - this.height, numbers[1], numbers[12]);

				} else if (phase == numbers[8]) {
					Draw.icon(canvas, numbers[135], this.x - this.width / numbers[18], drawY, numbers[1], numbers[12]);

				} else if (phase == numbers[16]) {
					Draw.icon(canvas, numbers[136], this.x - this.width / numbers[18], drawY, numbers[1], numbers[12]);

				} else if (phase == numbers[43]) {
					Draw.icon(canvas, numbers[137], this.x - this.width / numbers[18], drawY, numbers[1], numbers[12]);

				} else if (phase == numbers[139]) {
					Draw.icon(canvas, numbers[138], this.x - this.width / numbers[18], drawY, numbers[1], numbers[12]);

				} else if (phase == numbers[54]) {
					Draw.icon(canvas, numbers[135], this.x + this.width / numbers[18], drawY - this.height / numbers[45], numbers[1], numbers[12]);

				} else if (phase == numbers[111]) {
					Draw.icon(canvas, numbers[136], this.x + this.width / numbers[18], drawY - this.height / numbers[45], numbers[1], numbers[12]);

				} else if (phase == numbers[140]) {
					Draw.icon(canvas, numbers[137], this.x + this.width / numbers[18], drawY - this.height / numbers[45], numbers[1], numbers[12]);

				} else if (phase == numbers[53]) {
					Draw.icon(canvas, numbers[138], this.x + this.width / numbers[18], drawY - this.height / numbers[45], numbers[1], numbers[12]);
				}
			}
		}
	}
}
