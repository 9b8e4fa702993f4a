/*
 * Uploads, in the background, the images of one stored order that are not yet uploaded, then marks
 * the order uploaded with status 5. doInBackground reloads the order from CloudDataProvider and
 * walks each product's layout pages and their ImageBlock entries. It sends each image through the
 * service's mCSVender and sets ImageUploaded in the page JSON, saving the order after each image
 * so a later run skips images already done. Cancellation is checked under service.mLocker against
 * isCancelled and the stored order state. The returned code goes to handleResult on the main
 * thread, which broadcasts the outcome and starts the next queued upload.
 */
package com.htc.printstudio.cloud;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import com.htc.printstudio.cloud.db.CloudDataProvider;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.TemplateOption;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.CodedException;
import com.htc.printstudio.util.FileUtil;
import com.htc.printstudio.util.PrintUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class UploadImageTask extends AsyncTask<Void, Void, Integer> {
   /**
    * Replaced in doInBackground by the copy read fresh from the database; stopUpload and
    * handleResult read it on the main thread.
    */
   Order           			order          			= null;
   /**
    * Cleared by stopUpload, so every user checks it for null.
    */
   private CloudNotifier    notifier       			= null;
   /**
    * Opened in the constructor only when a context is given. Closed and nulled once doInBackground
    * finishes, after which markFailed no longer saves.
    */
   private CloudDataProvider mProvider       		= null;
   final CloudService    	service;

   /**
    * A null ctx leaves mProvider null, which makes doInBackground return 0 at once.
    */
   public UploadImageTask(CloudService parent,Context ctx,Order order) {
     service = parent;
     this.order = order;
     notifier = new CloudNotifier(parent);
	  if (ctx != null) {
		  mProvider = new CloudDataProvider(ctx);
	  }
   }

   @Override
   protected Integer doInBackground(Void... params) {
      Thread.currentThread().setName("UploadImageTask");
      // local copy, stopUpload() may clear the field while this runs
      CloudNotifier progressNotifier = notifier;
	  // This returns before the try, so the finally block does not run and the provider is
	  // closed here.
	  if (mProvider == null || progressNotifier == null) {
		  Log.e("PrintStudio", "UploadImageTask mProvider = null");
		  if (mProvider != null) {
			  mProvider.closeDatabase();
			  mProvider = null;
		  }
		  // 0 is not 1, 704 or 11, so handleResult reports it as a failure.
		  return 0;
	  }
	  int errCode = 0;
      try {
         if (order == null) {
			Log.w("PrintStudio", "upload image null mOrder");
            return 53;
         }
		// Reloads by database ID so the status and the per-image ImageUploaded flags match what is
		// stored.
		order = mProvider.getOrderById(order.getOrderId(),true);
		if (order == null) {
			Log.w("PrintStudio", "upload image get null mOrder");
			return 53;
		}
		// Only status 3 (set below while uploading) or 9 (set by markFailed) may go on. Any other
		// status returns 704, which handleResult logs without reporting a failure.
		if (order.getStatus() == 3 || order.getStatus() == 9) {

		} else {
			Log.w("PrintStudio", "upload image state not correct");
			return 704;
		}

         List<Product> list = order.getProducts();
         if (list == null || list.isEmpty()) {
			Log.w("PrintStudio", "upload image null product");
            // An order without products counts as a failed attempt and uses up one retry.
            saveFailState();
            return 53;
         }
		 if (!PrintUtils.isNetworkConnected(service)) {
			Log.d("PrintStudio", "upload image fail by check no network");
			// No network marks the order failed but keeps its retry count, unlike saveFailState.
			markFailed(false);
			return 8;
		 }
         // Status 3 is saved before any upload, so a later run of this task passes the status
         // check above.
         order.setStatus(3);
		 mProvider.saveOrder(order);
         progressNotifier.showUploadProgress(order.getCloudOrderId(),list.get(0).getProductName());
		  Intent intent = new Intent("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_START");
		  intent.setPackage("com.htc.printstudio");
		  intent.putExtra("ORDER_DB_ID", order.getOrderId());
		  service.sendBroadcast(intent);
         // The bar's maximum is the sum of getImageBlockCount over all products, while progress counts
         // ImageBlock keys.
         int progressMax = 0;
         for (Product product : list) {
            progressMax += product.getImageBlockCount();
         }
         int progress = 0;
         for (Product product : list) {
            progressNotifier.updateUploadProgress(order.getCloudOrderId(), progressMax, progress, product.getProductName());
            TemplateOption[] optionArray = product.getProductData().getLayoutPages();
            if (optionArray != null && optionArray.length > 0) {
               for (TemplateOption option : optionArray) {
                  JSONObject templateData = product.getProductData().getPageJson(option.getName());
                  if (templateData != null) {
                     Iterator<?> keysIt = templateData.keys();
                     if (keysIt != null) {
                        while (keysIt.hasNext()) {
							synchronized (service.mLocker) {
								// state 8: the order is being canceled
								if (isCancelled() || mProvider.getOrderStateByCloudId(order.getCloudOrderId()) == 8) {
									Log.d("PrintStudio", "uploading image is canceled");
									return 11;
								}
							}
                           String key = (String) keysIt.next();
                           // Only keys starting with ImageBlock are images; other page keys are
                           // skipped and do not advance progress.
                           if (key.startsWith("ImageBlock")) {
                              JSONObject imageBlock = templateData.getJSONObject(key);
                              // Blocks already flagged as uploaded, and blocks whose Path is the
                              // JSON null string, still advance progress below without an upload.
                              if (!(imageBlock.has("ImageUploaded") && imageBlock.getBoolean("ImageUploaded"))) {
                                 String imagePath = imageBlock.getString("Path");
                                 if (!imagePath.equalsIgnoreCase(JSONObject.NULL.toString())) {
                                    String fullPath = FileUtil.fileUriToPath(imagePath);
                                    File imgFile = new File(fullPath);
                                    // A missing local file ends the whole order with code 5 and
                                    // uses up a retry.
                                    if (!imgFile.exists()) {
										  saveFailState();
										return 5;
                                    }
                                    // The ID comes from the path's hash, so the same path gives
                                    // the same ID on every retry and every run.
                                    String cloudImageID = Integer.toHexString(imagePath.hashCode());
                                    Rect cropRegion = null;
                                    if (imageBlock.has("CropRegion")) {
                                       JSONObject obj = imageBlock.getJSONObject("CropRegion");
                                       if (obj != null) {
                                          int x = obj.getInt("x");
                                          int y = obj.getInt("y");
                                          int width = obj.getInt("width");
                                          int height = obj.getInt("height");
                                          // The JSON holds an origin and a size, while Rect takes
                                          // right and bottom: x 10 with width 100 gives left 10
                                          // and right 110.
                                          cropRegion = new Rect(x, y, x + width, y + height);
                                       }
                                    }
                                    // up to three attempts per image
                                    for (int i = 0; i < 3; i++) {
                                       try {
									   	   Log.v("PrintStudio","UploadImageTask i = " + i);
											// Checked again before each attempt, so a cancel
											// between retries stops without another upload.
											synchronized (service.mLocker) {
												if (isCancelled() || mProvider.getOrderStateByCloudId(order.getCloudOrderId()) == 8) {
													Log.d("PrintStudio", "uploading image is canceled");
													return 11;
												}
											}
                                          service.mCSVender.uploadImage(cloudImageID,fullPath, cropRegion, order.getImageLibraryId(), order.getImageLibraryToken());
											// The flag is set and saved under the same lock as the
											// cancel check, so a cancel that arrives during the
											// upload leaves the image unmarked.
											synchronized (service.mLocker) {
												if (isCancelled() || mProvider.getOrderStateByCloudId(order.getCloudOrderId()) == 8) {
													Log.d("PrintStudio", "uploading image is canceled");
													return 11;
												}
									           imageBlock.put("ImageUploaded", true);
									           mProvider.saveOrder(order);
											}
                                          break;
                                       } catch (CodedException ex) {
										  // A failure while the network is up waits 3 seconds and
										  // tries again; a failure with no network stops at once
										  // with 8.
										  if (PrintUtils.isNetworkConnected(service)) {
												errCode = ex.getCode();
                                             ex.printStackTrace();
                                             try {
                                                Thread.sleep(3000);
                                             } catch (InterruptedException e) {
                                                e.printStackTrace();
                                             }
                                          } else {
											  Log.d("PrintStudio", "upload image fail by no network");
											  saveFailState();
											  return 8;
										  }
                                          // After the third failed attempt (i = 2) the last error
                                          // code from the vendor is returned.
                                          if (i == 2) {
											  saveFailState();
											  return errCode;
                                          }
                                       }
                                    }
                                 }
                              }
                              progress++;
                              progressNotifier.updateUploadProgress(order.getCloudOrderId(), progressMax, progress, product.getProductName());
                           }
                        }
                     }
                  }
               }
            }
         }

		  // The last cancel check and the save of status 5 share the lock, so a cancel cannot slip
		  // in between them.
		  synchronized (service.mLocker) {
			  if (isCancelled() || mProvider.getOrderStateByCloudId(order.getCloudOrderId()) == 8) {
				  Log.d("PrintStudio", "uploading image is canceled");
				  return 11;
			  }
			  order.setStatus(5);
			  mProvider.saveOrder(order);
			  return 1;
		  }
      } catch (JSONException ex) {
         ex.printStackTrace();
		  // Malformed page JSON gives 52 and uses up a retry; the return after the finally block
		  // then hands the code to handleResult.
		  errCode = 52;
		  saveFailState();
      } catch (SecurityException ex) {
		  // A SecurityException gives 705 and also uses up a retry.
		  errCode = 705;
         ex.printStackTrace();
		  saveFailState();
      } finally {
		  // Runs on every exit from the try, including the early returns inside it, so the
		  // provider is always closed there.
		  if (mProvider != null) {
			  mProvider.closeDatabase();
			  mProvider = null;
		  }
	  }

      return errCode;
   }

	/**
	 * Acts only while the task is running, and only once, because it clears notifier. It reports
	 * the failure itself with code 0 but does not cancel the task. Since notifier is cleared, the
	 * later handleResult shows no notification but still sends its broadcast.
	 */
	public void stopUpload() {
		if (notifier != null && order != null) {
			if (getStatus() == Status.RUNNING) {
				Log.i("PrintStudio", "uploading image stop");
				notifier.cancelUploadProgress();
				notifier.showOrderError(order.getCloudOrderId(), null, null, 0);
				saveFailState();
				Intent intent = new Intent("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_FAIL");
				intent.setPackage("com.htc.printstudio");
				intent.putExtra("ORDER_DB_ID", order.getOrderId());
				intent.putExtra("CLOUD_ERROR_CODE", 0);
				// saveFailState above has already lowered the remaining retry count.
				intent.putExtra("PRINT_RETRY_REMAIN_TIMES",order.getRetryCount());
				service.sendBroadcast(intent);
				notifier = null;
			}
		}
	}

	/**
	 * Marks the order failed and uses up one retry. It is used for every failure except the
	 * network check before uploading starts.
	 */
	private void saveFailState() {
		Log.i("PrintStudio", "saveFailState");
		markFailed(true);
	}

	/**
	 * Sets status 9. With decrCount, the retry count drops by one but never below 0, so 2
	 * becomes 1 and 0 stays 0. It is saved only while the provider is open.
	 */
	private void markFailed(boolean decrCount) {
		if (order != null) {
			order.setStatus(9);
			if (decrCount) {
				int num = order.getRetryCount();
				if (num > 0) {
					order.setRetryCount(num-1);
				}
			}
			if (mProvider != null) {
				mProvider.saveOrder(order);
			}
		} else {
			Log.w("PrintStudio", "saveFailState fail, mOrder = null");
		}
	}
	
	@Override
	protected void onCancelled() {
		if (notifier != null) {
			notifier.cancelUploadProgress();
		} 
		Log.d("PrintStudio", "upload image onCancelled");
		service.checkNextUploadImageTask();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}

	/**
	 * Code 1 broadcasts UPLOAD_COMPLETE and cancels the upload image job. Codes 704 and 11 only log. Any other
	 * code shows an error and broadcasts UPLOAD_FAIL with that code. The next queued upload is
	 * started in every case.
	 */
	protected void handleResult(Integer result) {
		if (notifier != null) {
			notifier.cancelUploadProgress();
		}
		// With no order nothing is broadcast, but the queue still moves on.
		if (order != null) {
			if (result == 1) {
				Intent intent = new Intent("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_COMPLETE");
				intent.setPackage("com.htc.printstudio");
				intent.putExtra("ORDER_DB_ID", order.getOrderId());
				service.sendBroadcast(intent);
				if (notifier != null) {
					notifier.showOrderComplete(order.getCloudOrderId());
				}
				Log.d("PrintStudio", "upload image complete ID = " + order.getOrderId());
				JobScheduler jobScheduler = (JobScheduler) service.getSystemService(Context.JOB_SCHEDULER_SERVICE);
				// Once an upload has completed, the scheduled upload image job is cancelled.
				jobScheduler.cancel(ScheduleJobService.UPLOAD_IMAGE_JOB);
			} else if (result == 704 || result == 11) {
				Log.i("PrintStudio", "upload image cancel or done = " + order.getOrderId());
			} else {
				if (notifier != null) {
					notifier.showOrderError(order.getCloudOrderId(), null, null, result);
				}
				if (AppConfig.debugLog && result == 5) {
					Log.e("PrintStudio", "upload image image not exist");
				}
				Log.i("PrintStudio", "upload image fail ID = " + order.getOrderId());
				Intent intent = new Intent("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_FAIL");
				intent.setPackage("com.htc.printstudio");
				intent.putExtra("ORDER_DB_ID", order.getOrderId());
				intent.putExtra("CLOUD_ERROR_CODE", result);
				// Carries the retry count that saveFailState has already lowered, on the paths
				// where it ran.
				intent.putExtra("PRINT_RETRY_REMAIN_TIMES", order.getRetryCount());
				if (AppConfig.debugLog) {
					Log.i("PrintStudio", "upload image remain retry times = " + order.getRetryCount());
				}
				service.sendBroadcast(intent);
			}
		}
		service.checkNextUploadImageTask();
	}
};
