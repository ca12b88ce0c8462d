/*
 * A phased routine run from BaseTask's tick loop: tick switches on state, and advanceState moves
 * between phases, stamping stateStartTime and, when leaving phase 0, saving level, index and flag
 * so phase 0 can restore them after a successful draw. handleMessage reacts to incoming text that
 * starts with a decoded prefix by building parallel id and slot lists for the creature's level
 * band and pushing a Walker screen. Every string is decoded once at class initialization, and all
 * numeric constants come from the inty table unpacked from one of those strings. The static ready,
 * claimed and pending flags are shared by every instance.
 */
package unnamed;

import java.util.Calendar;

public final class TimedTask extends BaseTask {
	/**
	 * tick's switch uses the literal cases 0 to 3, while init and advanceState assign values read
	 * from inty.
	 */
	public int state;
	/**
	 * Set on phase changes; phase 1 is capped at 3600000 ms (one hour) and phase 2 at 10800000 ms
	 * (three hours) from this stamp.
	 */
	private long stateStartTime;
	/**
	 * savedFlag, savedIndex and savedLevel are copied when leaving phase 0 and written back in
	 * phase 0 after awaitDraw succeeds.
	 */
	private boolean savedFlag;
	private int savedIndex;
	private int savedLevel;

	/**
	 * Picks the label frame in toString and the path passed to applyPath in phase 0.
	 */
	public int pageIndex;

	/**
	 * ready, claimed and pending are static, so separate TimedTask objects see and change the same
	 * values.
	 */
	public static boolean ready;
	public static boolean claimed;
	public static boolean pending;
	private boolean done;

	private boolean alternate;
	private boolean forced;

	/**
	 * Holds a day value; phase 0 leaves only when today's value differs from it.
	 */
	private int hour;
	/**
	 * Time of the last sendUse in phase 0; the next use needs more than 602000 ms (just over ten
	 * minutes) to pass.
	 */
	private long lastActionTime;

	/**
	 * Level visited once done is set; a negative value is replaced in phase 0 by the current level
	 * when that level is solid.
	 */
	private int targetId;

	/**
	 * Acts only when a player name is set, this task's level is not in range, and the text starts
	 * with the decoded prefix. For the player's own creature, each key found at an index above 0
	 * adds one id and one slot from inty, gated by level band, so the two lists stay the same
	 * length. For any other creature it pushes a Walker built from targetId alone.
	 */
	public final void handleMessage(String msg) {
		if (CommandProcessor.playerName != null && !TileMap.isInRange(level)) {
			if (msg.startsWith(message)) {
				if (Creature.getInstance().label.equals(CommandProcessor.playerName)) {

					int lvl = Creature.getInstance().level;
					ItemList ids = new ItemList();
					ItemList slots = new ItemList();

					// Band bounds are inclusive at both ends, so a level equal to a shared bound
					// such as inty[7] or inty[20] can add entries from two bands.
					if (lvl >= inty[6] && lvl <= inty[7])
					{
						if (msg.indexOf(keyA) > 0) {
							ids.addElement(inty[8]);
							slots.addElement(inty[9]);
						}
						if (msg.indexOf(keyB) > 0) {
							ids.addElement(inty[10]);
							slots.addElement(inty[9]);
						}
						if (msg.indexOf(keyC) > 0) {
							ids.addElement(inty[11]);
							slots.addElement(inty[12]);
						}
						if (msg.indexOf(keyD) > 0) {
							ids.addElement(inty[13]);
							slots.addElement(inty[14]);
						}
						if (msg.indexOf(keyD) > 0) {
							ids.addElement(inty[13]);
							slots.addElement(inty[14]);
						}
						if (msg.indexOf(keyE) > 0) {
							ids.addElement(inty[15]);
							slots.addElement(inty[14]);
						}
						if (msg.indexOf(keyF) > 0) {
							ids.addElement(inty[16]);
							slots.addElement(inty[17]);
						}
						if (msg.indexOf(keyG) > 0) {
							ids.addElement(inty[18]);
							slots.addElement(inty[14]);
						}
					}

					if (lvl >= inty[19] && lvl <= inty[20]) {
						if (msg.indexOf(keyH) > 0) {
							ids.addElement(inty[21]);
							slots.addElement(inty[17]);
						}
						if (msg.indexOf(keyI) > 0) {
							ids.addElement(inty[22]);
							slots.addElement(inty[23]);
						}
					}
					if (lvl >= inty[7] && lvl <= inty[24]) {
						if (msg.indexOf(keyJ) > 0) {
							ids.addElement(inty[25]);
							slots.addElement(inty[23]);
						}
						if (msg.indexOf(keyK) > 0) {
							ids.addElement(inty[26]);
							slots.addElement(inty[17]);
						}
						if (msg.indexOf(keyL) > 0) {
							ids.addElement(inty[27]);
							slots.addElement(inty[17]);
						}
						if (msg.indexOf(keyM) > 0) {
							ids.addElement(inty[28]);
							slots.addElement(inty[23]);
						}
					}

					if (lvl >= inty[20] && lvl <= inty[29]) {
						if (msg.indexOf(keyN) > 0) {
							ids.addElement(inty[30]);
							slots.addElement(inty[31]);
						}
						if (msg.indexOf(keyO) > 0) {
							ids.addElement(inty[32]);
							slots.addElement(inty[17]);
						}
						if (msg.indexOf(keyP) > 0) {
							ids.addElement(inty[33]);
							slots.addElement(inty[23]);
						}
					}

					// The top band has no upper bound and uses targetId as the slot for both of
					// its keys.
					if (lvl >= inty[34]) {
						if (msg.indexOf(keyQ) > 0) {
							ids.addElement(inty[35]);
							slots.addElement(targetId);
						}
						if (msg.indexOf(keyR) > 0) {
							ids.addElement(inty[36]);
							slots.addElement(targetId);
						}
					}

					// If no key matched, no screen is pushed.
					if (ids.size() > 0) {
						CommandProcessor.pushScreen(new Walker(ids, slots, targetId));
					}
				} else {
					CommandProcessor.pushScreen(new Walker(targetId));
				}
			}
		}
	}

	/**
	 * Must run before tick; super.prepare comes first so inherited fields are reset before level
	 * and index are set here.
	 */
	public final void init(int frameIdx, int level, int spot, boolean forced, boolean alternate) {
		super.prepare();
		this.level = level;
		this.index = spot;
		this.pageIndex = frameIdx;
		this.forced = forced;
		this.alternate = alternate;
		this.state = inty[0];
		this.lastActionTime = 0L;
		this.done = inty[1] != 0;

		this.targetId = inty[2];

		Calendar cal = MathUtil.now();
		// When the calendar field read through inty[3] is below inty[4], the stored day is today's
		// inty[5] field minus inty[1]; otherwise it is today's value unchanged.
		this.hour = (cal.get(inty[3]) < inty[4]) ? cal.get(inty[5]) - inty[1]
				: cal.get(inty[5]);
	}


	@Override
	public final String toString() {
		// Checked in priority order. The page label is used only when pageIndex is a valid index
		// into AnimatedActor.frames, so a value such as -1 falls through to the default label.
		if (forced && alternate) return forcedAlternateLabel;
		if (forced) return forcedLabel;
		if (alternate) return alternateLabel;
		if (pageIndex >= 0 && pageIndex < AnimatedActor.frames.length) return pageLabelPrefix + AnimatedActor.frames[pageIndex].name;
		return defaultLabel;
	}

	@Override
	public final void reset() {
		// Clears the sendUse throttle so the next phase 0 tick can use the item at once.
		lastActionTime = 0L;
		super.reset();
	}

	public final boolean isEligible() {
		// True only while the current screen is a TimedTask, state equals inty[4], and the level
		// lies in the half-open range from inty[7] up to but not including inty[20]; otherwise the
		// result is inty[0] != 0.
		if ((CommandProcessor.currentScreen instanceof TimedTask) && this.state == inty[4]) {
			if (Creature.getInstance().level >= inty[7] && Creature.getInstance().level < inty[20]) {
				return inty[1] != 0;
			}
		}
		return inty[0] != 0;
	}

	@Override
	public final void tick() {
		// While BaseTask reports done, tick only rewrites that flag and runs no phase.
		if(BaseTask.isDone()) {
			BaseTask.setDone(inty[1] != 0);
			return;
		}
		
		Calendar currentDate = MathUtil.now();

		int day = currentDate.get(inty[5]);
		int currentHour = currentDate.get(inty[3]);
		int currentMonth = currentDate.get(inty[39]);

		Item2 tile;

		switch (state) {
		case 0:
			// Routine work runs when done is already set or targetId is not positive; otherwise
			// control falls to the travel-and-draw step further down.
			if (done || targetId <= 0) {
				if (targetId < 0) {
					if(TileMap.isSolid(TileMap.currentLevel) || TileMap.isSolid2(TileMap.currentLevel))
						targetId = (TileMap.currentLevel);
				}
					
				// The phase change needs all three conditions: a new day value, the hour at or
				// past inty[4], and the month at or past inty[41].
				if (day != hour && currentHour >= inty[4]
						&& currentMonth >= inty[41]) {
					advanceState();
					return;
				}
				
				// With overlay set, only the level has to match, not the index.
				if (this.level != TileMap.currentLevel
						|| (!overlay && this.index != TileMap.currentIndex)) {
					travelTo(this.level, this.index, spotX, spotY);
					return;
				}
				
				// Skips this task when the shown conditions hold: bounds shown, a full slot, fewer
				// than inty[5] free slots, and the current level not in range.
				if (Creature.showBounds && CommandProcessor.hasFullSlot()
						&& Creature.countFreeSlots() < inty[5] && !TileMap.isInRange(TileMap.currentLevel)) {
					
					skip();
					return;
				}
				if (!forced && !alternate)
				{
					applyPath(this.pageIndex, computePath(Creature.trailsOn, Creature.gridOn, Creature.wrapEdges));
					waitFor(inty[2]);
				} else {
					Creature self = Creature.getInstance();
					Creature target = GameState.enemies.size() > 0 ? ((Enemy) GameState.enemies
							.firstElement()).creature : null;

					// For the first uncollected cell of category inty[38], it looks for an enemy
					// whose health is 0 or less and whose spawnId differs from self.depth. It
					// moves there, attacks, stamps and marks the cell, then moves back to the
					// saved position and returns, so at most one attack happens per tick. The
					// break ends the cell scan after the first cell of that category even if no
					// enemy qualified.
					if (alternate && GameState.enemies.size() > 0 && self.terrain.kind == inty[42])
					{

						for (int i = inty[0]; i < self.mainEffect.size(); ++i) {
							Cell expItem;
							Enemy current;
							Creature enemy;

							if ((expItem = (Cell) self.mainEffect.elementAt(i)) == null)
								continue;

							if (expItem.template.category == inty[38]) {
								if (!expItem.isCollected()) {
									for (int j = inty[0]; j < GameState.enemies.size(); ++j) {
										if ((current = (Enemy) GameState.enemies.elementAt(j)).spawnId != self.depth
												&& current.creature != null
												&& (enemy = current.creature).health <= 0) {
											int startX = self.posX;
											int startY = self.posY;

											enemy = current.creature;

											Creature.moveToPosition(enemy.posX, enemy.posY);
											MenuCommandHandler.pause(500L);

											Client2.getInstance().sendAttack(current.spawnId);
											expItem.spawnTime = System.currentTimeMillis();
											expItem.flagged = inty[1] != 0;
											self.markReadyItems(GameState.unitTypes[expItem.template.typeId], inty[0]);

											MenuCommandHandler.pause(1000L);
											Creature.moveToPosition(startX, startY);
											return;
										}
									}
								}
								break;
							}
						}
					}

					if (forced && hasTarget() && target != null
							&& self.terrain.kind == inty[42]) {
						for (int i = inty[0]; i < self.mainEffect.size(); ++i) {
							Cell expItem;
							if ((expItem = (Cell) self.mainEffect.elementAt(i)) == null)
								continue;
							if (expItem.isCollected())
								continue;

							// Type inty[44] qualifies only below a health threshold computed with
							// integer math. For example, with health2 of 200, startGold of 50 and
							// inty[29] of 100, the threshold is 200*50/100 = 100.
							if (expItem.template.category == inty[4]
									&& (expItem.template.typeId < inty[21] || expItem.template.typeId > inty[43])
									&& (expItem.template.typeId != inty[44] || target.health < (target.health2 * Creature.startGold / inty[29]))) {

								System.currentTimeMillis();
								int startX;

								for (int j = inty[0]; j < target.queue
										.size(); ++j) {
									target.queue.elementAt(j);
								}

								// The position is saved before moving so the creature can return
								// after the pickup.
								startX = self.posX;
								int startY = self.posY;

								Creature.moveToPosition(target.posX, target.posY);

								Client2.getInstance().sendPickup(expItem.template.typeId);
								Client2.getInstance().sendRefresh();

								expItem.spawnTime = System.currentTimeMillis();
								expItem.flagged = inty[1] != 0;
								self.markReadyItems(GameState.unitTypes[expItem.template.typeId], inty[0]);

								MenuCommandHandler.pause(1000L);
								Creature.moveToPosition(startX, startY);

								break;
							}
						}
					}
				}

				if (System.currentTimeMillis() - this.lastActionTime > 602000L
						&& Creature.countFreeSlots() > inty[1]
						&& (tile = Creature.findTileById(inty[17])) != null) {
					Client2.getInstance().sendUse(tile.itemId);
					this.lastActionTime = System.currentTimeMillis();
				}

				return;
			}
			
			// Travels to targetId first. The saved level, index and flag come back, and overlay is
			// cleared, only when awaitDraw succeeds; otherwise the same step repeats on the next
			// tick.
			if (targetId != TileMap.currentLevel) {
				travelTo(targetId, inty[40], inty[2], inty[2]);
				return;
			}

			GameState.queueAction(inty[5], inty[1], inty[0]);
			if (SignalGate.awaitDraw())
			{
				done = inty[1] != 0;
				this.level = savedLevel;
				this.index = savedIndex;
				this.flag = savedFlag;
				this.overlay = inty[0] != 0;
			}
			return;
		case 1:
			// Phase 1 keeps running only with a player name set and less than an hour elapsed;
			// otherwise it advances.
			if (CommandProcessor.playerName != null
					&& (System.currentTimeMillis() - stateStartTime) < 3600000L) {

				if (TileMap.currentLevel != inty[1]
						|| TileMap.currentIndex != inty[45]) {
					travelTo(inty[1], inty[45], inty[2], inty[2]);
					return;
				}

				Neighbor destGroup = Creature.findByKey(inty[1]);
				boolean isOwnPlayer = Creature.getInstance().label.equals(CommandProcessor.playerName);

				// The state changes before createGroupMenu is sent, so the next tick already runs
				// the next phase.
				if (pending && isOwnPlayer) {
					this.advanceState();
					Client2.getInstance().send(createGroupMenu);
					return;
				}

				// No group was found for key inty[1]: it moves to unit inty[46] and waits up to
				// 300000 ms; only the player's own creature also issues moveTo for the next turn.
				if (destGroup == null) {
					Creature g = GameState.findUnit(inty[46]);
					Creature.moveToPosition(g.posX, g.posY);
					SignalGate.awaitLoaded(300000L);
					
					if(isOwnPlayer) {
						AutoAdventure.moveTo(inty[46], GameState.turn + inty[1], inty[0]);
						SignalGate.awaitRefresh();
						MenuCommandHandler.pause(2000L);
					}
					return;
				}

				// A full group means the move is requested with inty[4] instead of inty[0], and
				// the code then waits for a pending connect.
				if (destGroup.memberCount >= destGroup.maxMembers) {
					AutoAdventure.moveTo(inty[46],
							GameState.turn + inty[1], inty[4]);
					SignalGate.awaitPendingConnect();
					MenuCommandHandler.pause(2000L);
					return;
				}

				if (isOwnPlayer)
				{
					Route r = CommandProcessor.menuScreen2;
					r.prepare();
					((BaseTask) r).flag = inty[1] != 0;
					CommandProcessor.pushScreen(r);
					// The request carries the route's level, index and targetX, separated by
					// single spaces.
					Client2.getInstance().send(joinBattleMenu + r.level + " " + r.index + " " + r.targetX);
				}
				return;
			}

			this.advanceState();
			return;
		case 2:
			// Phase 2 ends at once below level inty[41] or after three hours.
			if (Creature.getInstance().level < inty[41]
					|| (System.currentTimeMillis() - stateStartTime) >= 10800000L) {
				advanceState();
				return;
			}

			if (done) {
				// Once claimed, it waits for a solid2 level before ending. It then clears done and
				// claimed and advances only if ready is set.
				if (claimed) {
					if (TileMap.isSolid2(TileMap.currentLevel))
					{
						GameState.queueAction(inty[0],
								inty[4], inty[0]);
						Client2.getInstance().sendEnd();

						done = inty[0] != 0;
						claimed = inty[0] != 0;

						if (ready)
							advanceState();
					}
					return;
				}

				if (TileMap.currentLevel == this.level) {
					applyPath(inty[2], inty[2]);
					waitFor(inty[2]);
				}
				else 
				{
					travelTo(this.level, inty[40], inty[2], inty[2]);
				}
				return;
			}

			if (TileMap.currentLevel != inty[1]
					|| TileMap.currentIndex != inty[45]) {
				travelTo(inty[1], inty[45], inty[2], inty[2]);
				return;
			}

			int count;
			int quantity;

			// Chooses the item type from spawnDelay and tops its count up to inty[4]. For example,
			// with inty[4] of 5 and a count of 2, the quantity sent is 3.
			if (Creature.spawnDelay <= inty[19]) {
				count = Creature
						.countItemsOfType(
								(Creature.spawnDelay == inty[19]) ? inty[47]
										: inty[48] + (Creature.spawnDelay / inty[14]));

				if ((quantity = (count >= inty[4]) ? inty[0] : inty[4] - count) > 0) {
					GameState.queueAction(inty[38],
							inty[0], inty[0]);
					if (Creature.spawnDelay == inty[19])
						Client2.getInstance().sendCommand(inty[49],
								inty[50], quantity);
					else
						Client2
								.getInstance()
								.sendCommand(
										inty[49],
										(Creature.spawnDelay / inty[14]),
										quantity);

					SignalGate.awaitFinish();
				}
			}

			if (currentDate.get(inty[50]) == inty[4]) {
				GameState.queueAction(
						inty[27], inty[1],
						inty[0]);
				MenuCommandHandler.pause(2000L);
			}

			// Set before the level checks, so the next tick takes the done path above.
			done = inty[1] != 0;

			int eqLevel = Creature.getInstance().level;

			// From level inty[34] up it pushes a RouteTask and sets claimed, which makes the done
			// path wait for a solid2 level.
			if (eqLevel >= inty[34]) {
				SignalGate.awaitAllLoaded();
				CommandProcessor
						.pushScreen(new RouteTask());
				claimed = inty[1] != 0;
				return;
			}

			// The first band whose strict upper bound exceeds the level wins, so a level equal to
			// inty[6] falls into the second choice.
			level = (eqLevel < inty[6]) ? inty[51]
					: (eqLevel < inty[19]) ? inty[52]
							: (eqLevel < inty[7]) ? inty[53]
									: (eqLevel < inty[20]) ? inty[54]
											: inty[55];
					 overlay = inty[1] != 0;
					 flag = inty[0] != 0;

					 // Inside the middle band the phase is held; sendSync is sent only when there
					 // are more than inty[1] enemies.
					 if (eqLevel >= inty[7] && eqLevel < inty[20]) {
						 if (GameState.enemies.size() > inty[1])
							 Client2.getInstance().sendSync();
						 return;
					 }

					 // With a player name set, it waits here and does not advance.
					 if (CommandProcessor.playerName != null) {
						 SignalGate.awaitAllLoaded();
						 return;
					 }

					 advanceState();
					 break;

		case 3:
			// Draws once at the start location and sets done; the next tick then sees done and
			// advances.
			if (!done) {
				if (TileMap.currentLevel != inty[1]
						|| TileMap.currentIndex != inty[45]) {
					travelTo(inty[1], inty[45], inty[2], inty[2]);
					return;
				}

				GameState.queueAction(inty[5],
						inty[1], inty[0]);
				if (SignalGate.awaitDraw()) {
					if (currentDate.get(inty[50]) == inty[4]) {
						GameState.queueAction(inty[27],
								inty[1],
								inty[0]);
						MenuCommandHandler.pause(2000L);
					}

					done = inty[1] != 0;
					return;
				}
				return;
			}
			advanceState();
			break;
		}
	}
	
	/**
	 * Each byte has a position-based XOR removed and is then mixed with key bytes. A 16-bit
	 * rolling sum (sum*31 plus each byte, masked to 0xFFFF) must equal the last two bytes read
	 * big-endian. A mismatch or a decoding error yields an empty string.
	 */
	private static String decodeString(byte[] data) {
		final int n = data.length - 2;
		final byte[] out = new byte[n];
		final byte[] k = "".getBytes();
		for (int i = 0; i < n; i++) {
			int v = data[i] & 0xFF;
			v = v ^ ((i * 13) & 0xFF);
			v = v ^ (k[(i * 7 + 3) & 15] & 0xFF);
			v = (v - (k[i & 15] & 0xFF)) & 0xFF;
			out[i] = (byte)v;
		}
		int sum = 0;
		for (int i = 0; i < n; i++) {
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		final int expected = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
		if (sum != expected) return "";
		try {
			return new String(out, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Decoded once during class initialization, in the order declared.
	 */
	private static String message = decodeString(new byte[]{});
	private static String keyA = decodeString(new byte[]{});
	private static String keyB = decodeString(new byte[]{});
	private static String keyC = decodeString(new byte[]{});
	private static String keyD = decodeString(new byte[]{});
	private static String keyE = decodeString(new byte[]{});
	private static String keyF = decodeString(new byte[]{});
	private static String keyG = decodeString(new byte[]{});
	private static String keyH = decodeString(new byte[]{});
	private static String keyI = decodeString(new byte[]{});
	private static String keyJ = decodeString(new byte[]{});
	private static String keyK = decodeString(new byte[]{});
	private static String keyL = decodeString(new byte[]{});
	private static String keyM = decodeString(new byte[]{});
	private static String keyN = decodeString(new byte[]{});
	private static String keyO = decodeString(new byte[]{});
	private static String keyP = decodeString(new byte[]{});
	private static String keyQ = decodeString(new byte[]{});
	private static String keyR = decodeString(new byte[]{});
	private static String createGroupMenu = decodeString(new byte[]{});
	private static String joinBattleMenu = decodeString(new byte[]{});
	private static String forcedAlternateLabel = decodeString(new byte[]{});
	private static String forcedLabel = decodeString(new byte[]{});
	private static String alternateLabel = decodeString(new byte[]{});
	private static String pageLabelPrefix = decodeString(new byte[]{});
	private static String defaultLabel = decodeString(new byte[]{});

	/**
	 * Must stay above the static block, because static initializers run in textual order and the
	 * block reads this value.
	 */
	private static final String intTableSource = decodeString(new byte[]{});

	private static final int[] inty;

	static {
		// Each int is packed big-endian into four consecutive chars.
		String s = intTableSource;
		// Characters past the last full group of four are ignored, and each character is expected
		// to fit in 8 bits so the shifted fields do not overlap.
		int n = s.length() / 4;
		inty = new int[n];
		for (int i = 0; i < n; i++) {
			int b0 = s.charAt(i * 4);
			int b1 = s.charAt(i * 4 + 1);
			int b2 = s.charAt(i * 4 + 2);
			int b3 = s.charAt(i * 4 + 3);
			inty[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
		}	
	}

	/**
	 * When leaving phase 0, the phase changes only if level is not in range; the day value is
	 * refreshed either way, so the day test in tick cannot fire again for the same day. The other
	 * branches map inty[4] to inty[1], inty[1] to inty[37], and both inty[37] and inty[38] back to
	 * inty[0]. Only the inty[37] branch also clears CommandProcessor state.
	 */
	public final void advanceState() {
		if (state == 0) 
		{
			hour = MathUtil.now().get(inty[5]);
			if (!TileMap.isInRange(level)) {
				state = inty[4];
				stateStartTime = System.currentTimeMillis();

				savedLevel = level;
				savedIndex = index;
				savedFlag = flag;

				// Clears the shared claimed and ready flags as well as done, so phase 2 starts
				// without a stale claim.
				done = inty[0] != 0;
				claimed = inty[0] != 0;
				ready = inty[0] != 0;
				return;
			}
		} 
		else 
		{
			if (state == inty[1]) {
				state = inty[37];
				stateStartTime = System.currentTimeMillis();

				done = inty[0] != 0;
			}
			else if (state == inty[4]) {
				this.state = inty[1];
				this.stateStartTime = System.currentTimeMillis();

				pending = inty[0] != 0;
			}
			else if (state == inty[37]) 
			{
				state = inty[0];
				done = inty[0] != 0;
				CommandProcessor.clearState();
			}
			else if (state == inty[38]) 
			{
				state = inty[0];
				done = inty[0] != 0;
			}
			
		}
	}
}
