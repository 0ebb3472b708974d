/*
 * Builds and sends SDR repository and sensor-reading requests over an IPMIInterface, and wraps
 * them in helpers that check the reply's completion code. Each request method packs a payload,
 * calls setCommandAndData with a network function byte and a command byte, and returns whatever
 * ipmiInterface.send returns. Most helpers report problems to the MessageCenter singleton and
 * return null, false or -1 instead of throwing; getSDRsEx and getCurrentSDR throw instead. Reading
 * or changing records needs a reservation ID from ReserveSDR first, and the record walkers follow
 * the next-record ID carried at the front of each reply. The static main methods are command-line
 * drivers that log in, call these helpers and print the results.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.lang.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class IPMISDRCommand extends IPMICommand {

	/**
	 * The main methods pass null here and attach the real interface later with setIPMIInterface,
	 * so no request can be sent before that call.
	 */
	public IPMISDRCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}


	/**
	 * Sends network function 40, command 32 with an empty payload; getSDRRepositoryInfoModal
	 * parses the reply.
	 */
	public IPMIMessage getSDRRepositoryInfoCommand() {
		IPMIMessage message = new IPMIMessage();
		byte [] data = new byte[0];

		message.setCommandAndData((byte) 40, (byte) 32, data);
		return ipmiInterface.send(message);
	}

	/**
	 * Payload is four bytes: reservation ID in bytes 0-1, record ID in bytes 2-3. Only the first
	 * two bytes of each array are used, and an array shorter than two bytes makes System.arraycopy
	 * throw.
	 */
	public IPMIMessage deleteSDRCommand(byte [] reservationID, byte [] recordID) {
		IPMIMessage message = new IPMIMessage();
		byte [] data = new byte[4];

		System.arraycopy(reservationID, 0, data, 0, 2);
		System.arraycopy(recordID, 0, data, 2, 2);


		message.setCommandAndData((byte) 40, (byte) 38, data);
		return ipmiInterface.send(message);
	}

	/**
	 * Payload is the two-byte reservation ID, the letters 'C', 'L', 'R', then cmd. clearSDR passes
	 * 0xaa to start the erase and 0x00 to ask for its status.
	 */
	public IPMIMessage clearSDRCommand(byte [] reservationID, byte cmd) {
		IPMIMessage message = new IPMIMessage();
		byte [] data = new byte[6];

		System.arraycopy(reservationID, 0, data, 0, 2);
		data[2] = 'C';
		data[3] = 'L';
		data[4] = 'R';
		data[5] = cmd;


		message.setCommandAndData((byte) 40, (byte) 39, data);
		return ipmiInterface.send(message);
	}

	/**
	 * bufData becomes the whole payload unchanged, so the caller must build the complete request
	 * body, including any reservation ID it needs.
	 */
	public IPMIMessage addSDRCommand(byte [] bufData) {
		IPMIMessage message = new IPMIMessage();
		

		message.setCommandAndData((byte) 40, (byte) 36, bufData);
		return ipmiInterface.send(message);
	}


	/**
	 * Empty payload; the reply data is handed back whole by getSDRReservationID and its first two
	 * bytes are copied into later requests.
	 */
	public IPMIMessage ReserveSDR() {
		IPMIMessage message = new IPMIMessage();
		byte [] data = new byte[0];

		message.setCommandAndData((byte) 40, (byte) 34, data);
		return ipmiInterface.send(message);
	}

	/**
	 * Payload is reservation ID (2 bytes), record ID (2 bytes), offset, byte count. Offset and
	 * count are single bytes, so a value such as 200 travels as the same bit pattern in a signed
	 * byte.
	 */
	public IPMIMessage getSDRCommand(byte [] reservationID, byte [] recordID, byte offset, byte bytesToRead) {
		IPMIMessage message = new IPMIMessage();
		byte [] data = new byte[6];

		System.arraycopy(reservationID, 0, data, 0, 2);
		System.arraycopy(recordID, 0, data, 2, 2);
		data[4] = offset;
		data[5] = bytesToRead;

		message.setCommandAndData((byte) 40, (byte) 35, data);
		return ipmiInterface.send(message);
	}



	/**
	 * Network function 16, command 45, with the sensor number as the only payload byte;
	 * getSensorReading returns the reply's first data byte.
	 */
	public IPMIMessage getSensorReadingCommand(byte sensorNumber) {
		IPMIMessage message = new IPMIMessage();
		byte [] data = new byte[1];

		data[0] = sensorNumber;

		message.setCommandAndData((byte) 16, (byte) 45, data);
		return ipmiInterface.send(message);
	}

	/**
	 * Returns a parsed SDRInfo only on completion code 0; code 0x81 and any other code get
	 * different messages, and a null reply gets a third, all returning null.
	 */
	public SDRInfo getSDRRepositoryInfoModal() {
		IPMIMessage ipmiMessage = getSDRRepositoryInfoCommand();

		if (ipmiMessage != null) {
			if (ipmiMessage.completionCode == 0 ) {
				return SDRInfo.fromRaw(ipmiMessage.data);
			} else if (ipmiMessage.completionCode == 0x81) {
				MessageCenter.getInstance().put(this, "cannot execute command, SEL erase in progress");
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));

			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute get SDR repository info");
		}

		return null;
	}


	/**
	 * Returns the reply data array itself without checking its length; callers copy only its first
	 * two bytes into their requests.
	 */
	public byte[] getSDRReservationID() {
		IPMIMessage ipmiMessage = ReserveSDR();

		if (ipmiMessage != null) {
			if (ipmiMessage.completionCode == 0) {
				return ipmiMessage.data;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute Get Reserve SDR ID");
		}
		return null;
	}

	/**
	 * Starts an erase, then polls its status once a second for up to 20 polls, taking a fresh
	 * reservation before each poll. Returns true only when the status byte 0x01 comes back. A
	 * failed reservation or poll, an interrupt, or 20 polls without that byte, gives false.
	 */
	public boolean clearSDR(){
		byte [] reservationID = getSDRReservationID();
		byte clearCommand = (byte)0xaa;
		byte checkStatusCommand = 0x00;


		if (reservationID == null)
			return false;

		IPMIMessage ipmiMessage = clearSDRCommand(reservationID, clearCommand);

		if (ipmiMessage != null) {
			if (ipmiMessage.completionCode == 0) {
				// poll the erase status until it reports completion
				for(int i = 0 ; i < 20 ; i ++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						// An interrupt stops the polling and stays set for the caller to see.
						Thread.currentThread().interrupt();
						return false;
					}

					reservationID = getSDRReservationID();
					if (reservationID == null)
						return false;
					ipmiMessage = clearSDRCommand(reservationID, checkStatusCommand);
					if (ipmiMessage != null && ipmiMessage.completionCode == 0) {
						// Any other status byte leads to another sleep and poll.
						if (ipmiMessage.data[0] == (byte)0x01) {
							return true;
						}
					} else {
						return false;
					}

				}
			} else {
				MessageCenter.getInstance().put(this,
						GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute delete SDR");
			return false;
		}
		
		return false;
	}

	/**
	 * Takes no reservation here, unlike deleteSDR; returns true only when the reply exists and its
	 * completion code is 0.
	 */
	public boolean addSDR(byte [] sdrData){

		IPMIMessage ipmiMessage = addSDRCommand(sdrData);

		if (ipmiMessage != null) {
			if (ipmiMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,
						GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute delete SDR");
			return false;
		}
	}

	/**
	 * The int record ID is packed into two bytes before a reservation is taken; a missing
	 * reservation, a null reply or a nonzero code all give false.
	 */
	public boolean deleteSDR(int recordID){
		byte [] recordIDBytes = new byte[2];

		ByteUtility.intTo2Bytes(recordIDBytes, 0, recordID);

		

		byte [] reservationID = getSDRReservationID();

		if (reservationID == null)
			return false;
		IPMIMessage ipmiMessage = deleteSDRCommand(reservationID, recordIDBytes);

		if (ipmiMessage != null) {
			if (ipmiMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this,
						GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute delete SDR");
			return false;
		}
	}

	/**
	 * Walks recordCount records by following the next-record ID in each reply, taking a fresh
	 * reservation per record. Only type 1 records become SDRRecord entries. A failed chunk skips
	 * that record, a nonzero completion code is logged and the walk goes on, a null reply ends the
	 * walk, and a failed reservation returns null.
	 */
	public ArrayList getSDRs(int recordCount) {
		ArrayList array = new ArrayList();
		byte [] recordID = new byte[2];
		// Starts zero-filled, so the first request asks for record ID 0; each reply's first two
		// bytes overwrite it.
		byte recordIDNext[] = new byte[2];

		byte offset = 0;
		byte bytesToRead = 22;

		for(int j = 0 ; j < recordCount ; j++) {
			byte [] reservationID = getSDRReservationID();

			if (reservationID == null) {
				// Records already collected are dropped when a reservation fails.
				return null;
			}

			recordID[0] = recordIDNext[0];
			recordID[1] = recordIDNext[1];

			MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (j + 1) + ")");
			IPMIMessage ipmiMessage = getSDRCommand(reservationID, recordID, offset, bytesToRead);

			if (ipmiMessage != null) {

				if (ipmiMessage.completionCode == 0) {
					// Index 9 is read below, so at least ten bytes are needed. Reply byte i holds
					// record byte i - 2, because the first two bytes are the next record ID.
					if (ipmiMessage.data.length < 10) {
						MessageCenter.getInstance().put(this, "Get SDR error: invalid record length");
						continue;
					}
					// Copied before the type check, so a skipped record still moves the walk
					// forward.
					System.arraycopy(ipmiMessage.data, 0, recordIDNext, 0, 2);
					
					byte recordType = ipmiMessage.data[5];
					byte rawLength = ipmiMessage.data[6];
					byte sensorNumber = ipmiMessage.data[9];

					if (recordType != 0x1) {
						continue;
					}
					// The first chunk copies bytesToRead bytes starting at index 2, so the reply
					// must hold 22 + 2 = 24 bytes.
					if (ipmiMessage.data.length < bytesToRead + 2) {
						MessageCenter.getInstance().put(this, "Get SDR error: invalid record length");
						continue;
					}
					// a full sensor record is read in three chunks
					byte [] bigArray = new byte[64]; // to hold the SDR raw data.
					System.arraycopy(ipmiMessage.data, 2, bigArray, 0, bytesToRead);

					// Second chunk: 22 bytes starting at record offset 22.
					ipmiMessage = getSDRCommand(reservationID, recordID, bytesToRead, bytesToRead);
					if (ipmiMessage != null && ipmiMessage.completionCode == 0) {
						copyChunk(ipmiMessage.data, bigArray, bytesToRead);

						// Treats 5 + rawLength as the full record length and subtracts the 44
						// bytes already read (18 + 26 = 22 * 2). For rawLength 59 the record is 64
						// bytes, so 20 bytes are read from offset 44, filling bigArray exactly.
						byte restBytesToRead = (byte)(5 + rawLength - 18 - 26);
						ipmiMessage = getSDRCommand(reservationID, recordID, (byte)(bytesToRead * 2), restBytesToRead);

						if (ipmiMessage != null && ipmiMessage.completionCode == 0) {
							copyChunk(ipmiMessage.data, bigArray, bytesToRead * 2);

						} else {

							MessageCenter.getInstance().put(this,
									"3nd Get SDR error:" + (ipmiMessage == null ? "Can't execute Get SDR"
											: GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode)));
							// Only this record is dropped; the next-record ID was already taken
							// from the first chunk.
							continue;

						}
					} else {
						MessageCenter.getInstance().put(this, "2nd Get SDR error:" + (ipmiMessage == null ? "Can't execute Get SDR"
								: GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode)));
						continue;
					}
					
					

					SDRRecord sdr = SDRRecord.fromRaw(bigArray);
					array.add(sdr);
					
				} else {
					// Logged only; the loop goes on, reusing the previous next-record ID.
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
				}
			
				
			} else {
				MessageCenter.getInstance().put(this, "Can't execute Get SDR");
				// A null reply stops the walk and returns the records gathered so far.
				break;
			}

		}
		return array;
	}
        /**
         * Starts the retry sequence at step 0.
         */
        public ArrayList getCurrentSDR(int recordCount) throws IOException {
            return getCurrentSDR(recordCount,0);
        }
	/**
	 * Retries getSDRsEx after each IPMIException with a doubling wait of 2^start seconds. Trace:
	 * attempts run at start 0 to 6 with sleeps of 1, 2, 4, 8, 16, 32 and 64 seconds (127 in all);
	 * after the seventh failure and its sleep, x becomes 7 and an IOException is thrown. An
	 * IOException from getSDRsEx is not caught and is not retried, and an interrupted sleep also
	 * becomes an IOException.
	 */
	public ArrayList getCurrentSDR(int recordCount,int start) throws IOException {
            ArrayList list = null;
            try {
                list = getSDRsEx(recordCount);
            } catch (IPMIException ex) {
                long sleepSec = (long) Math.pow(2, start);
                try {
                    Thread.sleep(sleepSec*1000);
                } catch (InterruptedException ex1) {
                    throw new IOException("SDR Timeout !!");
                }
                int x = start+1;
                if(x>6) {
                    throw new IOException("SDR Timeout !!");
                }
                return getCurrentSDR(recordCount, x);
            }
            return list;
        }
	/**
	 * Same walk as getSDRs, but one reservation serves every record, and any bad length, failed
	 * chunk or nonzero completion code throws IPMIException, which getCurrentSDR retries. A null
	 * reply throws IOException instead, which getCurrentSDR lets through.
	 */
	public ArrayList getSDRsEx(int recordCount) throws IOException,IPMIException {
		ArrayList array = new ArrayList();
		byte [] recordID = new byte[2];
		byte recordIDNext[] = new byte[2];

		byte offset = 0;
		byte bytesToRead = 22;

                // A missing reservation throws IPMIException, so getCurrentSDR retries it too.
                byte [] reservationID = getSDRReservationID();
            if (reservationID == null) {
                throw new IPMIException("Cannot get ReservationID");
            }

            for (int j = 0; j < recordCount ; j++) {
                
                recordID[0] = recordIDNext[0];
                recordID[1] = recordIDNext[1];

        	MessageCenter.getInstance().put(this, L.t("sdr.Getting_SDR_entry") + " (" + (j + 1) + ")");
		IPMIMessage ipmiMessage = getSDRCommand(reservationID, recordID, offset, bytesToRead);

		if (ipmiMessage != null) {

                    if (ipmiMessage.completionCode == 0) {
			if (ipmiMessage.data.length < 10) {
			    throw new IPMIException("Get SDR error: invalid record length");
			}
			System.arraycopy(ipmiMessage.data, 0, recordIDNext, 0, 2);
					
			byte recordType = ipmiMessage.data[5];
			byte rawLength = ipmiMessage.data[6];
			byte sensorNumber = ipmiMessage.data[9];

			// Non-type-1 records are skipped after the next-record ID was copied, so the walk
			// keeps moving.
			if (recordType != 0x1) {
			    continue;
			}
			if (ipmiMessage.data.length < bytesToRead + 2) {
			    throw new IPMIException("Get SDR error: invalid record length");
			}
			// a full sensor record is read in three chunks
			byte [] bigArray = new byte[64]; // to hold the SDR raw data.
			System.arraycopy(ipmiMessage.data, 2, bigArray, 0, bytesToRead);

			ipmiMessage = getSDRCommand(reservationID, recordID, bytesToRead, bytesToRead);
			if (ipmiMessage != null && ipmiMessage.completionCode == 0) {
				copyChunk(ipmiMessage.data, bigArray, bytesToRead);

				// Same remaining-length arithmetic as in getSDRs: 5 + rawLength minus the 44 bytes
				// already read.
				byte restBytesToRead = (byte) (5 + rawLength - 18 - 26);
				ipmiMessage = getSDRCommand(reservationID, recordID, (byte) (bytesToRead * 2), restBytesToRead);

				if (ipmiMessage != null && ipmiMessage.completionCode == 0) {
                                    copyChunk(ipmiMessage.data, bigArray, bytesToRead * 2);

                                } else {

                                        throw new IPMIException("3nd Get SDR error:" + (ipmiMessage == null ? "Can't execute Get SDR"
                                                : GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode)));

                                }
                            } else {
				throw new IPMIException("2nd Get SDR error:" + (ipmiMessage == null ? "Can't execute Get SDR"
						: GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode)));
										
                            }
                            
                            SDRRecord sdr = SDRRecord.fromRaw(bigArray);
                            array.add(sdr);
			} else {
                            throw new IPMIException(GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
                        }
                    } else {
			MessageCenter.getInstance().put(this, "Can't execute Get SDR");
                        throw new IOException("Can't execute Get SDR");
                    }
                }
                    
		return array;
	}


	/**
	 * Copies a reply's payload into dest at destPos, skipping the two-byte next-record ID and
	 * clamping to what dest can hold. Example: a 24-byte reply at destPos 44 gives min(22, 20) =
	 * 20 bytes. A reply of two bytes or fewer gives a length of 0 or less, and nothing is copied.
	 */
	private static void copyChunk(byte[] src, byte[] dest, int destPos) {
		int length = Math.min(src.length - 2, dest.length - destPos);
		if (length > 0) {
			System.arraycopy(src, 2, dest, destPos, length);
		}
	}

	/**
	 * Returns -1 on any failure; as a byte that is the same bit pattern as a raw reading of 0xFF.
	 */
	public byte getSensorReading(byte sensorNumber) {
		IPMIMessage ipmiMessage = getSensorReadingCommand(sensorNumber);

		if (ipmiMessage != null) {
			if (ipmiMessage.completionCode == 0) {
				return ipmiMessage.data[0];
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
			}

		} else {
			MessageCenter.getInstance().put(this, "Can't execute Get Sensor Reading");
		}
		return -1;
	}

	/**
	 * Returns a new copy of the whole reply data on success, or null after logging a failure.
	 */
	public byte[] getFullSensorValue(byte sensorNumber) {
		IPMIMessage ipmiMessage = getSensorReadingCommand(sensorNumber);

		if (ipmiMessage != null) {
			if (ipmiMessage.completionCode == 0) {
				byte[] x = new byte[ipmiMessage.data.length];
				System.arraycopy(ipmiMessage.data, 0, x, 0, x.length);
				return x;
			} else {
				MessageCenter.getInstance().put(this,
						GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
			}

		} else {
			MessageCenter.getInstance().put(this,"Can't execute Get Sensor Value");
		}
		return null;
	}

	/**
	 * Logs in, deletes record IDs 3 and 4 in turn, prints each boolean result and closes the
	 * session; a failed login only logs a message.
	 */
	public static void main_del_sdr(String[] args) {

		IPMIInterfaceConfig config = new IPMIInterfaceConfig();

		config.setIp(System.getProperty("ipmi.host", "192.168.10.237"));

		config.setUserName("ADMIN");
		config.setPassword("ADMIN");

		config.setPrivilege((byte) 0x4);

		ISessionController sessionController = IPMIVersion.getSessionController(config);

		IPMISDRCommand sdrCommand = new IPMISDRCommand(null);

		IPMIInterface ipmiInterface = sessionController.startup(config);

		if (ipmiInterface != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");

			sdrCommand.setIPMIInterface(ipmiInterface);


			boolean result = false;

			result = sdrCommand.deleteSDR(3);
			System.out.println("result =" + result);

			result = sdrCommand.deleteSDR(4);
			System.out.println("result =" + result);

			sessionController.closeSession();
		} else {
			MessageCenter.getInstance().put("Network error");
		}
		

	}





	/**
	 * Logs in, reads the repository info, walks the records with getSDRs, then prints each
	 * sensor's reading, the static sensorNumberToSensorName map and each sensor name before
	 * closing the session.
	 */
	public static void main(String[] args) {

		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		
		config.setIp(System.getProperty("ipmi.host", "192.168.9.127"));

		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		
		config.setPrivilege((byte)0x4);

		ISessionController sessionController = IPMIVersion.getSessionController(config);

		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);

		IPMIInterface ipmiInterface = sessionController.startup(config);

		if (ipmiInterface != null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");

			ipmiSDRCommand.setIPMIInterface(ipmiInterface);



			SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
			if (sdrInfo != null) {
				MessageCenter.getInstance().put(sdrInfo.toString());
			}

			// getSDRs is skipped when the info is null, and a null list is replaced with an empty
			// one so the loops below simply run zero times.
			ArrayList list = sdrInfo == null ? null : ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
			if (list == null) {
				list = new ArrayList();
			}

                        

			

			Iterator iter = list.iterator();

			while (iter.hasNext()) {
				SDRRecord sdr = (SDRRecord)iter.next();

				System.out.print(sdr.toEileenString());
				// Sensor types 5, 8 and 0xc0 are printed as raw reply bytes in hex; every other
				// type is converted to a value with units and limits.
				if (sdr.getSensorType() == 5 || sdr.getSensorType() == 8 || sdr.getSensorType() == (byte)0xc0) {
					byte [] data = ipmiSDRCommand.getFullSensorValue(sdr.getSensorNumber()) ;

					if (data != null) {
						System.out.println(sdr.getSensorName() + ",\t" +
										"status = " + ByteUtility.bytesToHex(data) + ",\t sensor type =" +
										ByteUtility.byteToHex(sdr.getSensorType()));
					}
				} else {
					byte value = ipmiSDRCommand.getSensorReading(sdr.getSensorNumber()) ;


					// The mask turns the signed byte into 0 to 255, so the -1 failure value from
					// getSensorReading is converted as 255.
					String valueString = sdr.doubleToString(sdr.calSensorReading(value & 0xff));
					
					
					String hi = sdr.doubleToString(sdr.getHiLimit());

					
					String low = sdr.doubleToString(sdr.getLowLimit());

					

					System.out.println(sdr.getSensorName() + ",\t" +
							"value =" + valueString + "(" + sdr.getUnit() + ")" + ",\t Low = " + low + ",\t Hi = " + hi +
									",\t rawValue = " + value + ",\t sensor type =" +
									ByteUtility.byteToHex(sdr.getSensorType()));
				}				
			}

			// Prints every entry of the static map, whatever filled it.
			Set keySet = SDRRecord.sensorNumberToSensorName.keySet();

			Iterator iter2 = keySet.iterator();
			
			while (iter2.hasNext()) {
				Object key = iter2.next();
				Object value = SDRRecord.sensorNumberToSensorName.get(key);

				System.out.println(key + " = " + value);
				
			}
			
			iter = list.iterator();

			while (iter.hasNext()) {
				SDRRecord sdr = (SDRRecord)iter.next();
				System.out.println(sdr.getSensorName());
			}
			

			sessionController.closeSession();
		} else {
			MessageCenter.getInstance().put("Network error");
		}
	}

	/**
	 * Repeats the full repository read up to 10000 times through getCurrentSDR, printing the
	 * expected count against the list size each round. It stops on a null repository info or on an
	 * IOException after the retries run out.
	 */
	public static void main_loop(String[] args) {

		IPMIInterfaceConfig  config = new IPMIInterfaceConfig();
		config.setIp(System.getProperty("ipmi.host", "192.168.10.156"));
		config.setUserName("ADMIN");
		config.setPassword("<password>");
		config.setPrivilege((byte) 0x4);


		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiSDRCommand);

		// Returns when no session controller comes back.
		if (sessionController == null) {
			return ;
		}

		
		for (int i = 0 ; i < 10000 ; i++) {
			SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
			if (sdrInfo == null) {
				break;
			}
			ArrayList list = null;
			try {
				list = ipmiSDRCommand.getCurrentSDR(sdrInfo.getRecordCount());
			} catch (IOException ex) {
				System.out.println("" + i + ":" + ex.getMessage());
				break;
			}

			System.out.println("" + i + ":count = " + sdrInfo.getRecordCount() + ",list size = " + list.size());
		}
		sessionController.closeSession();
		
	}
	/**
	 * Same flow as main, but builds an IPMB object around the logged-in interface and sets its
	 * address to 0x88 and channel to 0 before reading the repository.
	 */
	public static void main_ipmb(String[] args) {

		IPMIInterfaceConfig config = new IPMIInterfaceConfig();

		config.setIp(System.getProperty("ipmi.host", "192.168.12.150"));

		config.setUserName("ADMIN");
		config.setPassword("ADMIN");

		config.setPrivilege((byte) 0x4);

		ISessionController sessionController = IPMIVersion.getSessionController(config);

                IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);

		IPMIInterface ipmiInterface = sessionController.startup(config);

		if (ipmiInterface != null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");

                        IPMB ipmb = new IPMB(ipmiInterface);
                        
                        ipmiSDRCommand.setIPMIInterface(ipmb);

                        ipmb.setAddress((byte)0x88);
                        ipmb.setChannel((byte)0x0);

			ipmiSDRCommand.setIPMIInterface(ipmiInterface);
System.out.println("aaaaaaaaaaaaaa");
			SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
			if (sdrInfo != null) {
				MessageCenter.getInstance().put(sdrInfo.toString());
			}

System.out.println("bbbbbbbbbbbbbbbbb");
			ArrayList list = sdrInfo == null ? null : ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
			if (list == null) {
				list = new ArrayList();
			}
System.out.println("list size =" + list.size());
System.out.println("cccccccccccccccc");
			Iterator iter = list.iterator();

			while (iter.hasNext()) {
				SDRRecord sdr = (SDRRecord)iter.next();
				System.out.print(sdr.toEileenString());
System.out.println("xxxxxxxxxxxxxxxx");
				// Only types 5 and 8 are printed as raw hex here; 0xc0 goes through the
				// converted-value branch.
				if (sdr.getSensorType() == 5 || sdr.getSensorType() == 8) {
					byte [] data = ipmiSDRCommand.getFullSensorValue(sdr.getSensorNumber()) ;

					if (data != null) {
						System.out.println(sdr.getSensorName() + ",\t" +
										"status = " + ByteUtility.bytesToHex(data) + ",\t sensor type =" +
										sdr.getSensorType());
					}
				} else {
					byte value = ipmiSDRCommand.getSensorReading(sdr.getSensorNumber()) ;


					// The mask turns the signed byte into 0 to 255 before conversion, as in main.
					String valueString = sdr.doubleToString(sdr.calSensorReading(value & 0xff));


					String hi = sdr.doubleToString(sdr.getHiLimit());


					String low = sdr.doubleToString(sdr.getLowLimit());



					System.out.println(sdr.getSensorName() + ",\t" +
							"value =" + valueString + "(" + sdr.getUnit() + ")" + ",\t Low = " + low + ",\t Hi = " + hi +
									",\t rawValue = " + value + ",\t sensor type =" +
									ByteUtility.byteToHex(sdr.getSensorType()));
				}
			}
System.out.println("ddddddddddddddddd");
			Set keySet = SDRRecord.sensorNumberToSensorName.keySet();

			Iterator iter2 = keySet.iterator();

			while (iter2.hasNext()) {
				Object key = iter2.next();
				Object value = SDRRecord.sensorNumberToSensorName.get(key);

				System.out.println(key + " = " + value);

			}

			iter = list.iterator();

			while (iter.hasNext()) {
				SDRRecord sdr = (SDRRecord)iter.next();
				System.out.println(sdr.getSensorName());
			}
System.out.println("eeeeeeeeeeeeeeee");

			sessionController.closeSession();
		} else {
			MessageCenter.getInstance().put("Network error");
		}
	}


	
}
